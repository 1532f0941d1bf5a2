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

public class RendererMatterAnalyzer extends AbstractTileRenderer<TileMatterAnalyzer> {
    /**
     * A single field on the renderer counts render calls, not ticks. It is shared by every
     * analyzer this renderer draws.
     */
    private int simLifespan = 0;

    public RendererMatterAnalyzer(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(TileMatterAnalyzer tile, float partialTicks, PoseStack poseStack, MOBufferSource source, int light, int overlay) {
        if (tile.isRunning() && !tile.scannedItemProp.get().isEmpty()) {
            poseStack.pushPose();
            poseStack.translate(0.5, 0.9, 0.5);
            ItemStack stack = tile.scannedItemProp.get();
            // Angle in radians, so 20 frames give 1 radian.
            float spin = (simLifespan + partialTicks) / 20f;
            poseStack.mulPose(Axis.YP.rotation(spin));
            renderItem(stack, ItemDisplayContext.GROUND, poseStack, light, OverlayTexture.NO_OVERLAY, tile);
            simLifespan++;
            // Wrapping keeps the counter bounded.
            if (simLifespan >= 6000) {
                simLifespan = 0;
            }
            poseStack.popPose();
        } else {
            // Idle resets the spin, so the next scan starts from angle 0.
            simLifespan = 0;
        }
    }
}
