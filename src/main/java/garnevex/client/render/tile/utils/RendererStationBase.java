package garnevex.client.render.tile.utils;

import com.mojang.blaze3d.vertex.PoseStack;

import garnevex.client.render.MOBufferSource;
import garnevex.common.tile.station.BaseStationTile;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Shared chassis of the station renderers: a station adds its own contents through
 * {@link #drawAdditional}, drawn relative to the block's corner.
 */
public abstract class RendererStationBase<T extends BaseStationTile> extends AbstractTileRenderer<T> {
    protected RendererStationBase(BlockEntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(T tile, float partialTicks, PoseStack poseStack, MOBufferSource source, int light, int overlay) {
        // The pose already sits at the block, so the station's own offset is zero.
        drawAdditional(poseStack, source, tile, 0, 0, 0, partialTicks);
    }

    /** The station's contents; x, y, z offset from the block's corner. */
    public abstract void drawAdditional(PoseStack pose, MOBufferSource buffer, T station, double x, double y, double z, float frame);
}
