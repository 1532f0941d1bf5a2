package garnevex.client.render.tile.utils;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import garnevex.client.render.MOBufferSource;
import garnevex.client.render.shaders.MORenderTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.synth.ImprovedNoise;

import org.joml.Matrix4f;

/**
 * A holographic block screen drawn in two planes: a flickering glow panel, then a dim backing plane (or dot
 * lattice) a little further along the depth axis, leaving the pose ready for the screen's content.
 */
public final class HoloBlockScreen {

    private static final Identifier GLOW = Identifier.fromNamespaceAndPath("garnevex",
            "textures/fx/holo_monitor_glow.png");
    /** The texture of the dim backing plane and its dots. */
    private static final Identifier BACK = Identifier.fromNamespaceAndPath("garnevex",
            "textures/fx/fusion_reactor_ghost.png");
    private static final ImprovedNoise NOISE = new ImprovedNoise(RandomSource.create(0L));

    private HoloBlockScreen() {
    }

    /**
     * Draws the glow and the backing plane at the default distance, leaving the pose translated in front of them for
     * the caller's content.
     */
    public static void begin(MOBufferSource buffer, PoseStack pose, BlockPos pos, long gameTime, int tintRgb) {
        beginAt(buffer, pose, pos, gameTime, tintRgb, 0.55, 1.0f);
    }

    public static void beginAt(MOBufferSource buffer, PoseStack pose, BlockPos pos, long gameTime, int tintRgb,
            double glowDistance, float glowAlpha) {
        beginAt(buffer, pose, pos, gameTime, tintRgb, glowDistance, glowAlpha, false, false, false, false);
    }

    public static void beginAt(MOBufferSource buffer, PoseStack pose, BlockPos pos, long gameTime, int tintRgb,
            double glowDistance, float glowAlpha, boolean joinLeft, boolean joinRight, boolean joinTop,
            boolean joinBottom) {
        beginAt(buffer, pose, pos, gameTime, tintRgb, glowDistance, glowAlpha, joinLeft, joinRight, joinTop,
                joinBottom, -1, -1);
    }

    /**
     * As {@link #begin}, with the glow at the given distance and alpha. Joined edges continue into a neighbouring
     * screen; a non-negative dot phase draws a dot lattice instead of the plain backing plane.
     */
    public static void beginAt(MOBufferSource buffer, PoseStack pose, BlockPos pos, long gameTime, int tintRgb,
            double glowDistance, float glowAlpha, boolean joinLeft, boolean joinRight, boolean joinTop,
            boolean joinBottom, int dotPhaseX, int dotPhaseY) {
        float r = ((tintRgb >> 16) & 0xFF) / 255.0f;
        float g = ((tintRgb >> 8) & 0xFF) / 255.0f;
        float b = (tintRgb & 0xFF) / 255.0f;

        // Order matters: glow first at glowDistance, the backing plane 0.05 further, then the pose
        // is left 0.03 beyond that for the caller's content, so each layer sits in front of the
        // last.
        pose.translate(0, 0, glowDistance);
        // per-screen flicker, read from the shared noise field.
        float flicker = (float) Math.max(0.0, Math.min(1.0,
                NOISE.noise(pos.getX(), gameTime * 0.01, pos.getZ()) * 0.5 + 0.5));
        float a = flicker * glowAlpha;
        VertexConsumer vc = buffer.getBuffer(MORenderTypes.hologram(GLOW));
        // Colour is premultiplied by alpha while vertex alpha stays 1, so dimming is done through
        // the colour channels.
        plane(vc, pose.last().pose(), r * a, g * a, b * a, 0.3125f, true, joinLeft, joinRight, joinTop, joinBottom);

        // the dim backing plane, or the dot lattice when a phase is given.
        pose.translate(0, 0, 0.05);
        vc = buffer.getBuffer(MORenderTypes.hologram(BACK));
        // Any negative dotPhaseX selects the plain plane; dotPhaseY is only read when dots are
        // drawn.
        if (dotPhaseX >= 0) {
            dots(vc, pose.last().pose(), r * 0.05f, g * 0.05f, b * 0.05f, dotPhaseX, dotPhaseY, joinLeft, joinRight,
                    joinTop, joinBottom);
        } else {
            plane(vc, pose.last().pose(), r * 0.05f, g * 0.05f, b * 0.05f, 2f / 17f, false, joinLeft, joinRight,
                    joinTop, joinBottom);
        }
        pose.translate(0, 0, 0.03);
    }

    /**
     * Square dots on a two-unit pitch, shifted by the phase and cropped to the rect; joined edges extend the rect to
     * the square's edge.
     */
    private static void dots(VertexConsumer vc, Matrix4f pose, float r, float g, float b, int phaseX, int phaseY,
            boolean joinLeft, boolean joinRight, boolean joinTop, boolean joinBottom) {
        // Geometry is on a 17-unit grid: dots one unit wide on a two-unit pitch, inset two units
        // from each unjoined edge (2/17 to 15/17).
        float p = 1f / 17f;
        float dy = p;      // square dots: same size as the between-dot gap
        // UVs sample only the middle half of a one-unit cell around 2/17–3/17, so texture edges
        // never bleed into a dot.
        float u0 = 2 * p + p / 4, u1 = 3 * p - p / 4;
        float x0v = joinLeft ? 0 : 2 * p, x1v = joinRight ? 1 : 1 - 2 * p;
        float y0v = joinTop ? 0 : 2 * p, y1v = joinBottom ? 1 : 1 - 2 * p;

        // Indices -1..9 cover x from -2/17 to 18/17 plus the phase shift; anything outside the
        // rect is skipped below, so phases up to about 2 still fill the rect.
        for (int i = -1; i <= 9; i++) {
            float x = i * 2 * p - phaseX * p;
            // The 1e-4 tolerance keeps a dot that lands exactly on the rect edge despite float
            // rounding.
            if (x < x0v - 1e-4f || x + p > x1v + 1e-4f) {
                continue;
            }
            for (int j = -1; j <= 9; j++) {
                float y = j * 2 * dy - phaseY * dy;
                if (y < y0v - 1e-4f || y + dy > y1v + 1e-4f) {
                    continue;
                }
                // Square coordinates 0..1 are recentred to -0.5..0.5, and y is flipped so y = 0 is
                // the top edge.
                float xa = x - 0.5f, xb = x + p - 0.5f, ya = 0.5f - y, yb = 0.5f - y - dy;
                vc.addVertex(pose, xa, yb, 0).setUv(u0, u1).setColor(r, g, b, 1f);
                vc.addVertex(pose, xb, yb, 0).setUv(u1, u1).setColor(r, g, b, 1f);
                vc.addVertex(pose, xb, ya, 0).setUv(u1, u0).setColor(r, g, b, 1f);
                vc.addVertex(pose, xa, ya, 0).setUv(u0, u0).setColor(r, g, b, 1f);
            }
        }
    }

    /**
     * A unit-square quad split into a 3×3 nine-slice with the given border width. On a joined edge the border band
     * samples an inner band of the texture instead, so neighbouring screens run on without a rim.
     */
    private static void plane(VertexConsumer vc, Matrix4f pose, float r, float g, float b, float w,
            boolean remapLeading, boolean joinLeft, boolean joinRight, boolean joinTop, boolean joinBottom) {
        // Example: w = 0.3125 gives bands at 0, 0.3125, 0.6875, 1. Positions always follow these
        // bands; only the UVs are remapped on joined edges.
        float[] u = {0, w, 1 - w, 1};
        float[] v = {0, w, 1 - w, 1};
        for (int i = 0; i < 3; i++) {
            float u0 = u[i];
            float u1 = u[i + 1];
            // The left and top remap only applies when remapLeading is set. The backing plane
            // passes false, so its leading joined edges keep the rim texture, while the right and
            // bottom remap always applies.
            if (i == 0 && joinLeft && remapLeading) {
                u0 = w;
                u1 = 2 * w;
            } else if (i == 2 && joinRight) {
                u0 = 1 - 2 * w;
                u1 = 1 - w;
            }
            for (int j = 0; j < 3; j++) {
                float v0 = v[j];
                float v1 = v[j + 1];
                if (j == 0 && joinTop && remapLeading) {
                    v0 = w;
                    v1 = 2 * w;
                } else if (j == 2 && joinBottom) {
                    v0 = 1 - 2 * w;
                    v1 = 1 - w;
                }
                float x0 = u[i] - 0.5f;
                float x1 = u[i + 1] - 0.5f;
                // Positions reuse u for y; u and v hold identical values, so this produces the
                // same grid.
                float y0 = 0.5f - u[j + 1];
                float y1 = 0.5f - u[j];
                vc.addVertex(pose, x0, y0, 0).setUv(u0, v1).setColor(r, g, b, 1f);
                vc.addVertex(pose, x1, y0, 0).setUv(u1, v1).setColor(r, g, b, 1f);
                vc.addVertex(pose, x1, y1, 0).setUv(u1, v0).setColor(r, g, b, 1f);
                vc.addVertex(pose, x0, y1, 0).setUv(u0, v0).setColor(r, g, b, 1f);
            }
        }
    }
}
