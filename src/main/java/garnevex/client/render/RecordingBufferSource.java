/*
 * Collects vertices written through MOBufferSource into per-render-type recorders and later
 * replays them into a submit collector. Callers draw first, then call one of the three submit
 * methods. Each method hands over one replay callback per non-empty recorder and then clears the
 * map, so a recording is submitted once. The callbacks keep their own recorder, so replay can run
 * after the map is cleared. The three methods differ only in how the geometry is submitted: as
 * custom geometry, as after-terrain special submits, or as always-on-top special submits.
 */
package garnevex.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import it.unimi.dsi.fastutil.floats.FloatArrayList;
import it.unimi.dsi.fastutil.ints.IntArrayList;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.neoforged.neoforge.client.submit.RenderPhaseKeys;

/**
 * Machine-owned {@link MOBufferSource} that records everything drawn into it
 * and submits the whole recording to the new
 * rendering pipeline.
 */
public class RecordingBufferSource implements MOBufferSource {
    /**
     * Block light and sky light both at 15; written for vertices that never set a light value.
     */
    private static final int FULL_BRIGHT = 15 << 20 | 15 << 4;

    /**
     * Insertion order fixes replay order: render types are submitted in the order they were first
     * requested.
     */
    private final Map<RenderType, Recorder> recorders = new LinkedHashMap<>();

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        // Repeated requests for a type return the same recorder, so its vertices keep piling up
        // until the next submit.
        return recorders.computeIfAbsent(renderType, t -> new Recorder());
    }

    /** Whether anything was recorded since the last submit. */
    public boolean isEmpty() {
        // Also true when no buffer was ever requested, since allMatch holds on an empty stream.
        return recorders.values().stream().allMatch(r -> r.count == 0);
    }

    /**
     * Replays the recording into {@code collector} as {@code submitCustomGeometry}
     * calls.
     */
    public void submit(SubmitNodeCollector collector) {
        var identity = new PoseStack(); // nodes are baked with world coordinates
        recorders.forEach((renderType, recorder) -> {
            if (recorder.count > 0) {
                var format = renderType.format();
                // The replay runs when the collector invokes the callback, not here.
                collector.submitCustomGeometry(identity, renderType, (pose, buffer) -> recorder.replay(buffer, format));
            }
        });
        // Clears only the map; recorders already captured in callbacks keep their data.
        recorders.clear();
    }

    /**
     * Replays every recording as {@link RenderPhaseKeys#AFTER_TERRAIN} special
     * submits
     */
    public void submitAfterTerrain(SubmitNodeCollector collector) {
        recorders.forEach((renderType, recorder) -> {
            if (recorder.count > 0) {
                var format = renderType.format();
                // Same as submit, except that the geometry goes to the after-terrain phase through
                // AfterTerrainGeometryRenderer.
                collector.submitSpecial(RenderPhaseKeys.AFTER_TERRAIN,
                        new AfterTerrainGeometryRenderer.Submit(renderType, buffer -> recorder.replay(buffer, format)));
            }
        });
        recorders.clear();
    }

    /** Replays every recording as {@link RenderPhaseKeys#ALWAYS_ON_TOP} special
     * submits. */
    public void submitOnTop(SubmitNodeCollector collector) {
        recorders.forEach((renderType, recorder) -> {
            if (recorder.count > 0) {
                var format = renderType.format();
                // Same routing as submitAfterTerrain, except for the always-on-top phase key.
                collector.submitSpecial(RenderPhaseKeys.ALWAYS_ON_TOP,
                        new AfterTerrainGeometryRenderer.Submit(renderType, buffer -> recorder.replay(buffer, format)));
            }
        });
        recorders.clear();
    }

    /**
     * Records the set of fields a vertex can carry: position, uv and normal as
     * floats, packed color / overlay / light and a flag mask as ints, and the
     * line width separately.
     *
     * <p>
     * On replay only the elements the target format contains are written.
     */
    private static final class Recorder implements VertexConsumer {
        /**
         * Eight floats per vertex, so vertex i starts at i * 8.
         */
        private final FloatArrayList floats = new FloatArrayList(); // x y z u v nx ny nz
        /**
         * Four ints per vertex, starting at i * 4; the entry at offset 3 holds the HAS_ flags.
         */
        private final IntArrayList ints = new IntArrayList(); // color, overlay, light, flags
        private final FloatArrayList lineWidths = new FloatArrayList();
        /**
         * Number of recorded vertices; base and ibase point at the last one.
         */
        private int count;

        private static final int HAS_COLOR = 0b0001;
        private static final int HAS_UV = 0b0010;
        private static final int HAS_OVERLAY = 0b0100;
        private static final int HAS_LIGHT = 0b1000;
        private static final int HAS_NORMAL = 0b10000;

        /**
         * Every setter edits the most recently added vertex, so addVertex must come first; when
         * count is 0 this offset is negative.
         */
        private int base() {
            return (count - 1) * 8;
        }

        private int ibase() {
            return (count - 1) * 4;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            count++;
            floats.add(x);
            floats.add(y);
            floats.add(z);
            // Placeholders that setUv and setNormal overwrite.
            for (int i = 0; i < 5; i++)
                floats.add(0f); // u v nx ny nz
            // Defaults replayed when the caller never sets these elements: opaque white, no
            // overlay, full light.
            ints.add(0xFFFFFFFF); // opaque white
            ints.add(OverlayTexture.NO_OVERLAY);
            ints.add(FULL_BRIGHT);
            ints.add(0); // flags
            lineWidths.add(1f);
            return this;
        }

        private void flag(int f) {
            ints.set(ibase() + 3, ints.getInt(ibase() + 3) | f);
        }

        @Override
        public VertexConsumer setColor(int r, int g, int b, int a) {
            // Packs into ARGB with each channel masked to 8 bits, e.g. r 255, g 128, b 0, a 255
            // gives 0xFFFF8000.
            return setColor(((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF));
        }

        @Override
        public VertexConsumer setColor(int packedArgb) {
            ints.set(ibase(), packedArgb);
            flag(HAS_COLOR);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            floats.set(base() + 3, u);
            floats.set(base() + 4, v);
            flag(HAS_UV);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            // Stores v in the high 16 bits and u in the low 16; replay unpacks the same way.
            ints.set(ibase() + 1, ((v & 0xFFFF) << 16) | (u & 0xFFFF));
            flag(HAS_OVERLAY);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            ints.set(ibase() + 2, ((v & 0xFFFF) << 16) | (u & 0xFFFF));
            flag(HAS_LIGHT);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            floats.set(base() + 5, x);
            floats.set(base() + 6, y);
            floats.set(base() + 7, z);
            flag(HAS_NORMAL);
            return this;
        }

        @Override
        public VertexConsumer setLineWidth(float width) {
            // Line width is kept per vertex and defaults to 1.
            lineWidths.set(count - 1, width);
            return this;
        }

        void replay(VertexConsumer b, VertexFormat format) {
            // Elements are chosen by attribute name, so only those the target format lists are
            // written and the rest are dropped.
            java.util.List<String> names = format.getElementAttributeNames();
            boolean color = names.contains("Color");
            boolean uv0 = names.contains("UV0");
            boolean uv1 = names.contains("UV1");
            boolean uv2 = names.contains("UV2");
            boolean normal = names.contains("Normal");
            boolean lineWidth = names.contains("LineWidth");
            // Each vertex is re-emitted with addVertex first, then its elements in a fixed order.
            for (int i = 0; i < count; i++) {
                int fb = i * 8;
                int ib = i * 4;
                b.addVertex(floats.getFloat(fb), floats.getFloat(fb + 1), floats.getFloat(fb + 2));
                if (color)
                    b.setColor(ints.getInt(ib));
                if (uv0)
                    b.setUv(floats.getFloat(fb + 3), floats.getFloat(fb + 4));
                if (uv1) {
                    int p = ints.getInt(ib + 1);
                    b.setUv1(p & 0xFFFF, p >>> 16);
                }
                if (uv2) {
                    int p = ints.getInt(ib + 2);
                    b.setUv2(p & 0xFFFF, p >>> 16);
                }
                if (normal) {
                    // The only flag read here is HAS_NORMAL: vertices without a normal get (0, 1,
                    // 0), while other elements that were never set replay their stored defaults.
                    boolean has = (ints.getInt(ib + 3) & HAS_NORMAL) != 0;
                    b.setNormal(has ? floats.getFloat(fb + 5) : 0f, has ? floats.getFloat(fb + 6) : 1f,
                            has ? floats.getFloat(fb + 7) : 0f);
                }
                if (lineWidth)
                    b.setLineWidth(lineWidths.getFloat(i));
            }
        }
    }
}
