/*
 * Draws a plasma bolt as two crossed, tinted quads laid along its velocity. extractRenderState
 * copies the colour, size and speed into a State, along with the yaw and pitch taken from the
 * motion vector. submit then rotates and scales the pose stack by those values and records both
 * quads into a RecordingBufferSource. That source passes them to the collector, and the pose is
 * popped before the base renderer's submit runs.
 */
package garnevex.client.render.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import garnevex.client.render.RecordingBufferSource;
import garnevex.client.render.shaders.MORenderTypes;
import garnevex.common.entity.PlasmaBolt;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Render for {@link PlasmaBolt} projectile ("plasma bolt"): two crossed planes
 * aligned with the direction of travel, textured with {@code plasmafire.png},
 * tinted by bolt colour, length scaling with speed.
 */
public class PlasmaBoltRenderer extends EntityRenderer<PlasmaBolt, PlasmaBoltRenderer.State> {

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("garnevex", "textures/entity/plasmafire.png");
    private static final RenderType RENDER_TYPE = MORenderTypes.hologram(TEXTURE);
    /**
     * This scale is applied after the rotations, so it shrinks the quad coordinates computed in
     * submit; a length of 16 units ends up 0.9 blocks long.
     */
    private static final float SCALE = 0.05625F;

    public static class State extends EntityRenderState {
        public int color = 0xFFFFFF;
        public float size = 1.0F;
        public float yaw;
        public float pitch;
        public float speed;
    }

    public PlasmaBoltRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(PlasmaBolt entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.color = entity.getColor();
        state.size = entity.getRenderSize();
        Vec3 motion = entity.getDeltaMovement();
        state.speed = (float) motion.length();
        double horizontal = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        // Yaw is measured from +Z toward +X, in degrees. Motion of (1,0,0) gives 90, which the -90
        // in submit cancels, leaving the quad's X axis on +X.
        state.yaw = (float) (Mth.atan2(motion.x, motion.z) * (180F / (float) Math.PI));
        // Pitch is measured against the horizontal length, so straight-up motion gives 90 whatever
        // x and z are.
        state.pitch = (float) (Mth.atan2(motion.y, horizontal) * (180F / (float) Math.PI));
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        // Align the quads' X axis (their length) with the motion direction.
        poseStack.mulPose(Axis.YP.rotationDegrees(state.yaw - 90.0F));
        poseStack.mulPose(Axis.ZP.rotationDegrees(state.pitch));
        poseStack.mulPose(Axis.XP.rotationDegrees(45.0F));
        poseStack.scale(SCALE, SCALE, SCALE);

        // A resting bolt is 10 units long; a speed of 1 block per tick gives 16.
        float length = 6.0F * state.speed + 10.0F;
        // Sizes below 0.3 are clamped, so the half-width never drops below 0.6 units.
        float half = Math.max(0.3F, state.size) * 2.0F;
        int r = (state.color >> 16) & 0xFF;
        int g = (state.color >> 8) & 0xFF;
        int b = state.color & 0xFF;

        RecordingBufferSource buffers = new RecordingBufferSource();
        VertexConsumer consumer = buffers.getBuffer(RENDER_TYPE);

        for (int plane = 0; plane < 2; plane++) {
            // Each pass adds another 90 degrees about X on top of the earlier 45, so the planes
            // sit at 135 and 225 degrees and cross at right angles around the travel axis.
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            Matrix4f m = poseStack.last().pose();
            quad(consumer, m, -length / 2, length / 2, half, r, g, b);
        }
        buffers.submit(collector);

        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }

    private static void quad(VertexConsumer consumer, Matrix4f m, float x0, float x1, float half, int r, int g, int b) {
        consumer.addVertex(m, x0, -half, 0).setColor(r, g, b, 255).setUv(0, 0);
        consumer.addVertex(m, x1, -half, 0).setColor(r, g, b, 255).setUv(0.5F, 0);
        // U spans half the texture width and V spans 20/128 of its height, so only that
        // sub-rectangle of the texture is sampled.
        consumer.addVertex(m, x1, half, 0).setColor(r, g, b, 255).setUv(0.5F, 20.0F / 128.0F);
        consumer.addVertex(m, x0, half, 0).setColor(r, g, b, 255).setUv(0, 20.0F / 128.0F);
    }
}
