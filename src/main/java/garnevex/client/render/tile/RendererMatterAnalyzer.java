/*
 * Spins the item a running matter analyzer is scanning above its block. simLifespan is one counter
 * shared by all analyzers this renderer draws, and spinStart records, per analyzer, the counter
 * value where its current spin began.
 */
package garnevex.client.render.tile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import garnevex.client.render.MOBufferSource;
import garnevex.client.render.tile.utils.AbstractTileRenderer;
import garnevex.common.tile.matter_network.TileMatterAnalyzer;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import java.util.Map;
import java.util.WeakHashMap;

public class RendererMatterAnalyzer extends AbstractTileRenderer<TileMatterAnalyzer> {
    /**
     * Advances once on each render of a running analyzer, not per game tick.
     */
    private int simLifespan = 0;
    /**
     * Weak keys let entries for discarded block entities be collected.
     */
    private final Map<TileMatterAnalyzer, Integer> spinStart = new WeakHashMap<>();

    public RendererMatterAnalyzer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(TileMatterAnalyzer tile, float partialTicks, PoseStack poseStack, MOBufferSource source, int light, int overlay) {
        if (tile.isRunning() && !tile.scannedItemProp.get().isEmpty()) {
            poseStack.pushPose();
            poseStack.translate(0.5, 0.9, 0.5);
            ItemStack stack = tile.scannedItemProp.get();
            int start = spinStart.computeIfAbsent(tile, t -> simLifespan);
            // The angle is elapsed counts plus partialTicks over 20, wrapped to one turn, e.g. 40
            // counts after the start give 2 radians.
            float spin = (float) (((simLifespan - start) + partialTicks) / 20.0 % (Math.PI * 2));
            poseStack.mulPose(Axis.YP.rotation(spin));
            renderItem(stack, ItemDisplayContext.GROUND, poseStack, light, OverlayTexture.NO_OVERLAY, tile);
            simLifespan++;
            // The int counter wraps on overflow; the difference from the start stays correct.
            poseStack.popPose();
        } else {
            // Idle resets this analyzer's spin, so its next scan starts from angle 0.
            spinStart.put(tile, simLifespan);
        }
    }
}
