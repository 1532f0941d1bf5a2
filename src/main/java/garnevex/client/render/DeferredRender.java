package garnevex.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import it.unimi.dsi.fastutil.floats.FloatArrayList;
import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;

/**
 * Deferred rendering for world effects: vertices are recorded during normal
 * rendering and replayed later in the level render, either after the
 * translucent pass or on top of the world.
 */
@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public final class DeferredRender {
    /**
     * Packed light with block and sky light at 0xF0 in each 16-bit half, so by default recorded
     * vertices ignore world lighting.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    private static final Recording AFTER_TRANSLUCENT = new Recording(); // Render after the translucent pass
    private static final Recording ON_TOP = new Recording();


    private DeferredRender() {
    }

    /** Source for effects that should be drawn in the post-translucency pass */
    public static MultiBufferSource afterTranslucent() {
        return AFTER_TRANSLUCENT;
    }

    /** Source for effects that are drawn over the world, ignoring its depth */
    public static MultiBufferSource onTop() {
        return ON_TOP;
    }

    @SubscribeEvent
    public static void onRenderStage(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            AFTER_TRANSLUCENT.replay();
        } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            // Skips the model-view push and depth clear on frames where nothing was recorded for
            // either pass.
            if (AFTER_TRANSLUCENT.isEmpty() && ON_TOP.isEmpty()) {
                return;
            }
            Matrix4fStack modelView = RenderSystem.getModelViewStack();
            modelView.pushMatrix();
            // Applies the event's model-view matrix on the global stack so the recorded vertices
            // are placed the same way as world geometry at this stage.
            modelView.mul(event.getModelViewMatrix());
            RenderSystem.applyModelViewMatrix();
            // Anything recorded after the translucent stage ran is drawn here, before the depth
            // clear, so it still respects world depth.
            AFTER_TRANSLUCENT.replay();
            if (!ON_TOP.isEmpty()) {
                // Discard depth so the overlay is not occluded by any prior world geometry.
                RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
                ON_TOP.replay();
            }
            // The pop must match the push above, or the model-view stack is left deeper every
            // frame.
            modelView.popMatrix();
            RenderSystem.applyModelViewMatrix();
        }
    }
    public static Recording recorder() {
        return new Recording();
    }

    /**
     * A {@link MultiBufferSource} that records vertices lazily per {@link RenderType} for later replay.
     * Implements {@link #draw()} as a replay so it can also be used directly in immediate mode (e.g. on an HUD)
     */
    public static final class Recording implements MultiBufferSource {
        private final Map<RenderType, Recorder> recorders = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            // The LinkedHashMap keeps render types in first-use order, so replay draws them in the
            // same order they were first requested.
            return recorders.computeIfAbsent(type, t -> new Recorder());
        }

        /** Replays all recorded vertices, batched by render type, into {@code target}. */
        public void replayInto(MultiBufferSource target) {
            recorders.forEach((type, recorder) -> {
                if (recorder.count > 0) {
                    recorder.replay(target.getBuffer(type));
                }
            });
            // Clearing drops the recorders, so each recording is replayed only once and is then
            // empty for the next frame.
            recorders.clear();
        }

        /** Flushes the recording immediately, replaying it into the main vanilla buffer source. */
        public void draw() {
            replay();
        }

        boolean isEmpty() {
            for (Recorder recorder : recorders.values()) {
                if (recorder.count > 0) {
                    return false;
                }
            }
            return true;
        }

        void replay() {
            if (recorders.isEmpty()) {
                return;
            }
            MultiBufferSource.BufferSource target = Minecraft.getInstance().renderBuffers().bufferSource();
            // Flushes whatever the shared source already buffered, so pending vanilla geometry is
            // drawn before the replayed vertices and not mixed into their batches.
            target.endBatch();
            recorders.forEach((type, recorder) -> {
                if (recorder.count > 0) {
                    recorder.replay(target.getBuffer(type));
                    // Ends each type right away so every render type is drawn as its own batch, in
                    // recording order.
                    target.endBatch(type);
                }
            });
            recorders.clear();
        }
    }

    /**
     * Lightweight vertex recorder.
     * Buffers writes into typed arrays and replays them through a real {@link VertexConsumer}.
     */
    private static final class Recorder implements VertexConsumer {
        private final FloatArrayList floats = new FloatArrayList();
        private final IntArrayList ints = new IntArrayList();
        private int count = 0;

        // Offset of the current vertex in {@link #floats}.
        private int base() {
            // Eight floats per vertex; the third vertex (count 3) starts at offset 16. Calling a
            // setter before any addVertex gives a negative offset.
            return (count - 1) * 8; // pos xyz (0-2), uv (3-4), normal (5-7)
        }

        // Offset of the current vertex in {@link #ints}: color, packed overlay, and packed light.
        private int ibase() {
            return (count - 1) * 3;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            // Every vertex gets full defaults first, so the setters only overwrite slots and a
            // vertex that never sets UV, normal, colour, overlay or light still replays.
            count++;
            // pos | uv (0,0) | normal (0,1,0)
            floats.add(x); floats.add(y); floats.add(z);
            floats.add(0f); floats.add(0f);
            floats.add(0f); floats.add(1f); floats.add(0f);
            // color | overlay | light defaults
            ints.add(0xFFFFFFFF);
            ints.add(OverlayTexture.NO_OVERLAY);
            ints.add(FULL_BRIGHT);
            return this;
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            // Packs as ARGB; for example r=255, g=128, b=0, a=255 gives 0xFFFF8000.
            ints.set(ibase(), (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF));
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            floats.set(base() + 3, u);
            floats.set(base() + 4, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) { // overlay
            // v goes in the high 16 bits and u in the low 16; replay unpacks them in the same
            // order.
            ints.set(ibase() + 1, (v & 0xFFFF) << 16 | (u & 0xFFFF));
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) { // light
            ints.set(ibase() + 2, (v & 0xFFFF) << 16 | (u & 0xFFFF));
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            floats.set(base() + 5, x);
            floats.set(base() + 6, y);
            floats.set(base() + 7, z);
            return this;
        }

        /** Re-emits every recorded vertex into the live buffer through the real chaining API. */
        void replay(VertexConsumer out) {
            for (int i = 0; i < count; i++) {
                int f = i * 8;
                int n = i * 3;
                int color = ints.getInt(n);
                int overlay = ints.getInt(n + 1);
                int light = ints.getInt(n + 2);
                out.addVertex(floats.getFloat(f), floats.getFloat(f + 1), floats.getFloat(f + 2))
                        .setColor((color >> 16) & 255, (color >> 8) & 255, color & 255, (color >>> 24) & 255)
                        .setUv(floats.getFloat(f + 3), floats.getFloat(f + 4))
                        .setUv1(overlay & 0xFFFF, (overlay >>> 16) & 0xFFFF)
                        .setUv2(light & 0xFFFF, (light >>> 16) & 0xFFFF)
                        .setNormal(floats.getFloat(f + 5), floats.getFloat(f + 6), floats.getFloat(f + 7));
            }
        }
    }
}
