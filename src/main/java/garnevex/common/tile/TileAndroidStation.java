package garnevex.common.tile;

import garnevex.common.block.type.TypeMachine;
import garnevex.common.inventory.InventoryAndroidStation;
import garnevex.common.tile.station.BaseStationTile;
import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The android station: it opens the perk tree and the bionic part slots of the player who uses it.
 */
public class TileAndroidStation extends BaseStationTile {

    public TileAndroidStation(BlockPos pos, BlockState state) {
        super(TileRegistry.TILE_ANDROID_STATION.get(), pos, state);
        // The station holds nothing itself; the menu shows the user's own parts.
        setMenuProvider(new SimpleMenuProvider((id, inv, player) -> new InventoryAndroidStation(id, inv, new CapabilityInventory(0, false, false), getCoordsData()),
                getContainerName(TypeMachine.ANDROID_STATION.id())));
    }
}
