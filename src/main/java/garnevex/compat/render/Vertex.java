package garnevex.compat.render;

import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_293;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Chainable builder for {@link class_4588} vertices.
 * <ul>
 * <li><b>Matrices.</b> Positions are transformed on the CPU by the full pose matrix; normals
 * only by the normal matrix. Emitters that already hand in world-space coordinates use
 * {@link #of(class_4588, float, float, float) the raw overload}.</li>
 * <li><b>Components.</b> A vertex is flushed on {@link #end()} in the fixed POSITION →
 * COLOR → UV0 → (COLOR again when both COLOR and UV0 are set) → UV1 → UV2 → NORMAL order.</li>
 * </ul>
 * A single shared instance that must not be held across vertices.
 */
public final class Vertex {

    /**
     * Every call to of() resets and returns this one object, so a builder is invalid after end()
     * or after the next of().
     */
    private static final Vertex INSTANCE = new Vertex();

    private class_4588 consumer;
    private float x;
    private float y;
    private float z;
    private boolean hasColor;
    private boolean hasUv;
    private boolean hasOverlay;
    private boolean hasLight;
    private boolean hasNormal;
    private int r;
    private int g;
    private int b;
    private int a;
    private int overlay;
    private int light;
    private float u;
    private float v;
    private float nx;
    private float ny;
    private float nz;

    private Vertex() {
    }

    /**
     * Position is transformed by {@code matrix} (the full pose matrix).
     */
    public static Vertex of(class_4588 consumer, Matrix4f matrix, float x, float y, float z) {
        // w = 1 so the translation part of the matrix applies to the position.
        Vector4f p = matrix.transform(new Vector4f(x, y, z, 1f));
        Vertex vertex = INSTANCE;
        vertex.consumer = consumer;
        vertex.x = p.x();
        vertex.y = p.y();
        vertex.z = p.z();
        // Flags from the previous vertex are cleared; the stored values are left as they were but
        // are not emitted.
        vertex.hasNormal = vertex.hasLight = vertex.hasOverlay = vertex.hasUv = vertex.hasColor = false;
        return vertex;
    }

    public static Vertex of(class_4588 consumer, class_4587.class_4665 pose, float x, float y, float z) {
        return of(consumer, pose.method_23761(), x, y, z);
    }

    /**
     * Position is emitted as-is; for callers that already produce world-space coordinates.
     */
    public static Vertex of(class_4588 consumer, float x, float y, float z) {
        Vertex vertex = INSTANCE;
        vertex.consumer = consumer;
        vertex.x = x;
        vertex.y = y;
        vertex.z = z;
        vertex.hasNormal = vertex.hasLight = vertex.hasOverlay = vertex.hasUv = vertex.hasColor = false;
        return vertex;
    }

    /**
     * Channels in 0-255.
     */
    public Vertex setColor(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        this.hasColor = true;
        return this;
    }

    public Vertex setColor(float r, float g, float b, float a) {
        // The float channels are truncated rather than rounded: 0.5f becomes 127. Input is
        // expected in 0-1.
        return setColor((int) (r * 255f), (int) (g * 255f), (int) (b * 255f), (int) (a * 255f));
    }

    /**
     * Packed 0xAARRGGBB.
     */
    public Vertex setColor(int argb) {
        // For example, 0x80FF2000 gives r=255, g=32, b=0, a=128; the unsigned shift keeps alpha
        // from turning negative.
        return setColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }

    public Vertex setUv(float u, float v) {
        this.u = u;
        this.v = v;
        this.hasUv = true;
        return this;
    }

    public Vertex setOverlay(int overlay) {
        this.overlay = overlay;
        this.hasOverlay = true;
        return this;
    }

    public Vertex setLight(int light) {
        this.light = light;
        this.hasLight = true;
        return this;
    }

    /**
     * Normal used as-is; for callers that already produce world-space normals.
     */
    public Vertex setNormal(float nx, float ny, float nz) {
        this.nx = nx;
        this.ny = ny;
        this.nz = nz;
        this.hasNormal = true;
        return this;
    }

    /**
     * Normal is transformed by the normal matrix of {@code pose}.
     */
    public Vertex setNormal(class_4587.class_4665 pose, float nx, float ny, float nz) {
        return setNormal(pose.method_23762(), nx, ny, nz);
    }

    public Vertex setNormal(org.joml.Matrix3f normal, float nx, float ny, float nz) {
        // Only the normal matrix is applied, so the translation in the pose never reaches the
        // normal.
        Vector3f n = normal.transform(new Vector3f(nx, ny, nz));
        return setNormal(n.x(), n.y(), n.z());
    }

    /**
     * Emits the vertex to the consumer and releases it.
     */
    public void end() {
        class_4588 c = consumer;
        // The position has to be emitted first because it opens the vertex on the consumer.
        c.method_22912(x, y, z);
        if (hasColor) {
            c.method_1336(r, g, b, a);
        }
        if (hasUv) {
            c.method_22913(u, v);
        }
        // Color is emitted a second time after UV whenever both are set; this is part of the fixed
        // emit order.
        if (hasColor && hasUv) {
            c.method_1336(r, g, b, a);
        }
        if (hasOverlay) {
            c.method_22922(overlay);
        }
        if (hasLight) {
            c.method_22916(light);
        }
        if (hasNormal) {
            c.method_22914(nx, ny, nz);
        }
        // This finishes the vertex; clearing the consumer afterwards makes a further end() without
        // a new of() fail on null.
        c.method_1344();
        consumer = null;
    }

    /**
     * Starts the Tesselator buffer in the given draw mode and vertex format.
     */
    public static class_287 begin(class_293.class_5596 mode, class_293 format) {
        class_287 buffer = class_289.method_1348().method_1349();
        // The buffer comes from the shared Tesselator, so only one caller can be building at a
        // time.
        buffer.method_1328(mode, format);
        return buffer;
    }
}
