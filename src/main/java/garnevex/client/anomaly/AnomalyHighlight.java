/*
 * Hides the selection outline for the gravitational anomaly block by cancelling the client's
 * outline-extraction event whenever the targeted block is that block; the subscriber is registered
 * automatically for the client side.
 */
package garnevex.client.anomaly;

import garnevex.registry.BlockRegistry;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ExtractBlockOutlineRenderStateEvent;

/**
 * Suppresses the vanilla block-selection outline while the player targets a gravitational anomaly.
 */
@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public final class AnomalyHighlight {
    private AnomalyHighlight() {
    }

    @SubscribeEvent
    public static void onExtractBlockOutline(ExtractBlockOutlineRenderStateEvent event) {
        // The check is on the block itself, so every state of the anomaly block matches, while all
        // other blocks keep their normal outline.
        if (event.getBlockState().is(BlockRegistry.BLOCK_GRAVITATIONAL_ANOMALY.get()))
            event.setCanceled(true);
    }
}
