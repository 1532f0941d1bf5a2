package garnevex.client.starmap;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import garnevex.client.render.RecordingBufferSource;
import garnevex.client.render.tile.RendererStarMap;
import garnevex.client.screen.starmap.StarMapPipState;
import garnevex.common.starmap.Planet;
import garnevex.common.starmap.Star;
import garnevex.common.tile.TileStarMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;

import org.joml.Quaternionf;

/**
 * Draws the star map screen's hologram into its picture: the map's hologram seen from a fixed
 * camera tilted 15 degrees down, spinning slowly at the galaxy, quadrant and star zoom levels.
 */
public class StarMapPipRenderer extends PictureInPictureRenderer<StarMapPipState> {
    /** Blocks of hologram that fit the picture's height. */
    private static final float VIEW_HEIGHT = 6f;

    @Override
    public Class<StarMapPipState> getRenderStateClass() {
        return StarMapPipState.class;
    }

    @Override
    protected void renderToTexture(StarMapPipState state, PoseStack poseStack, SubmitNodeCollector collector) {
        Minecraft mc = Minecraft.getInstance();
        TileStarMap map = state.map();
        if (map == null || mc.level == null)
            return;
        float partialTick = state.partialTick();
        float rotation = map.getZoomLevel() <= 2 ? (mc.level.getGameTime() % 3600 + partialTick) * 0.1f : 0f;
        // The picture's pose is in GUI pixels; this many pixels make one block.
        float fit = (state.y1() - state.y0()) / VIEW_HEIGHT;
        poseStack.pushPose();
        poseStack.scale(fit, fit, fit);
        poseStack.mulPose(Axis.XP.rotationDegrees(15.0f));
        poseStack.translate(0f, -0.8f, 0f);
        switch (map.getZoomLevel()) {
            case 0 -> poseStack.translate(0.0D, -1.1D, -4.0D);
            case 1 -> poseStack.translate(0.0D, -0.6D, -4.0D);
            case 2 -> {
                float maxDistance = 0f;
                if (map.getActiveSpaceBody() instanceof Star star)
                    for (Planet planet : star.getPlanets()) maxDistance = Math.max(maxDistance, planet.getOrbit());
                poseStack.translate(0F, 0F, -maxDistance * 3F - 1.5F);
            }
            default -> poseStack.translate(0F, 0.1F, -3F);
        }
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
        poseStack.translate(-0.5D, -1.8D, -0.5D);

        // Billboards face this camera rather than the player's, and the distance-based detail is fixed.
        RendererStarMap.cameraOverride = new Quaternionf().rotationX((float) Math.toRadians(15))
                .rotateY((float) Math.toRadians(rotation)).conjugate();
        RendererStarMap.distanceOverride = 3.0f;
        RendererStarMap.itemCollector = collector;
        try {
            RecordingBufferSource hologram = new RecordingBufferSource();
            RendererStarMap.renderHologram(map, partialTick, poseStack, hologram);
            hologram.submit(collector);
        } finally {
            // These statics are shared with the world renderer, so they are always reset.
            RendererStarMap.cameraOverride = null;
            RendererStarMap.distanceOverride = -1.0f;
            RendererStarMap.itemCollector = null;
            poseStack.popPose();
        }
    }

    @Override
    protected String getTextureLabel() {
        return "garnevex star map";
    }
}
