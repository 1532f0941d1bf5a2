package garnevex.common.item.tools;

/**
 * The flash drive a transporter or android spawner reads: like the network flash drive it stores
 * the looked-at block and its dimension (sneak-use clears it), but only this kind is accepted as a
 * destination.
 */
public class ItemTransporterFlashdrive extends ItemNetworkFlashDrive {
    public ItemTransporterFlashdrive() {
        super();
    }
}
