/*
 * Draws a starmap tile's hologram as a 3D scene inside a GUI. It flushes pending GUI drawing,
 * clears depth and swaps in its own perspective projection and identity model view. It then places
 * the pose by the map's zoom level and sets static overrides on RendererStarMap. The hologram is
 * recorded into a DeferredRender recording and drawn, and a finally block restores all shared
 * state.
 */
package garnevex.client.screen.starmap;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import com.mojang.math.Axis;

import garnevex.client.render.DeferredRender;
import garnevex.client.render.tile.RendererStarMap;
import garnevex.common.starmap.Planet;
import garnevex.common.starmap.Star;
import garnevex.common.tile.TileStarMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Quaternionf;
import org.lwjgl.opengl.GL11;

/**
 * Picture-in-picture GUI embed of the world-rendered starmap
 */
public final class StarMapHologramView {
	private StarMapHologramView() {
	}

	public static void draw(GuiGraphics graphics, TileStarMap map, float partialTick, int width, int height) {
		Minecraft mc = Minecraft.getInstance();
		if (map == null || mc.level == null) {
			return;
		}

		// GUI draws queued so far must reach the screen before the depth clear and projection
		// swap, or they would be drawn with the hologram's projection.
		graphics.flush();
		RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);

		RenderSystem.backupProjectionMatrix();
		// Math.max keeps the divisor at least 1 when the window height is zero.
		float aspect = (float) mc.getWindow().getWidth() / Math.max(1, mc.getWindow().getHeight());
		RenderSystem.setProjectionMatrix(
				new Matrix4f().perspective((float) Math.toRadians(75), aspect, 0.05f, 20f),
				VertexSorting.DISTANCE_TO_ORIGIN);

		Matrix4fStack modelView = RenderSystem.getModelViewStack();
		modelView.pushMatrix();
		modelView.identity();
		RenderSystem.applyModelViewMatrix();
		FogRenderer.setupNoFog();

		PoseStack poseStack = new PoseStack();
		// At zoom 0 to 2 the view turns 0.1 degree per tick, and game time mod 3600 wraps it at
		// 360; for example tick 1800 gives 180 degrees.
		float rotation = map.getZoomLevel() <= 2
				? (mc.level.getGameTime() % 3600 + partialTick) * 0.1f
				: 0f;
		poseStack.mulPose(Axis.XP.rotationDegrees(15.0f));
		poseStack.translate(0f, -0.8f, 0f);
		switch (map.getZoomLevel()) {
			case 0 -> poseStack.translate(0.0D, -1.1D, -4.0D);
			case 1 -> poseStack.translate(0.0D, -0.6D, -4.0D);
			case 2 -> {
				Star star = map.getActiveSpaceBody() instanceof Star s ? s : null;
				float maxDistance = 0f;
				if (star != null) {
					for (Planet planet : star.getPlanets()) {
						maxDistance = Math.max(maxDistance, planet.getOrbit());
					}
				}
				// Backs off three times the widest planet orbit plus 1.5, so an orbit of 2 gives
				// -7.5; with no star or planets it is -1.5.
				poseStack.translate(0F, 0F, -maxDistance * 3F - 1.5F);
			}
			default -> poseStack.translate(0F, 0.1F, -3F);
		}
		poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
		poseStack.translate(-0.5D, -1.8D, -0.5D);

		// The conjugate of this unit quaternion is the inverse of the X-then-Y rotation applied to
		// the pose above.
		RendererStarMap.cameraOverride = new Quaternionf()
				.rotationX((float) Math.toRadians(15))
				.rotateY((float) Math.toRadians(rotation))
				.conjugate();
		RendererStarMap.distanceOverride = 3.0f;
		MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
		RendererStarMap.itemBuffer = buffer;

		try {
			DeferredRender.Recording hologram = DeferredRender.recorder();
			RendererStarMap.renderHologram(map, partialTick, poseStack, hologram);
			buffer.endBatch();
			hologram.draw();
		} finally {
			// Resetting these statics in finally keeps them from leaking into later renders even
			// if drawing throws.
			RendererStarMap.cameraOverride = null;
			RendererStarMap.distanceOverride = -1.0f;
			RendererStarMap.itemBuffer = null;
			modelView.popMatrix();
			RenderSystem.applyModelViewMatrix();
			RenderSystem.restoreProjectionMatrix();
			RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
		}
	}
}
