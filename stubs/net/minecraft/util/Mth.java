// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = PI / 180f;
    public static final float RAD_TO_DEG = 180f / PI;

    private Mth() {
    }

    /**
     * Computed exactly with Math.sin and Math.cos, while the game reads a precomputed table, so
     * its values differ slightly.
     */
    public static float sin(double a) { return (float) Math.sin(a); }
    public static float cos(double a) { return (float) Math.cos(a); }
    public static float sqrt(float f) { return (float) Math.sqrt(f); }
    public static int floor(double d) { return (int) Math.floor(d); }
    public static int ceil(double d) { return (int) Math.ceil(d); }
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static int clamp(int v, int min, int max) { return Math.min(Math.max(v, min), max); }
    public static long clamp(long v, long min, long max) { return Math.min(Math.max(v, min), max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    public static float wrapDegrees(float d) { float w = d % 360f; if (w >= 180f) w -= 360f; if (w < -180f) w += 360f; return w; }
    public static double wrapDegrees(double d) { double w = d % 360.0; if (w >= 180.0) w -= 360.0; if (w < -180.0) w += 360.0; return w; }
    public static float abs(float f) { return Math.abs(f); }
    public static int abs(int i) { return Math.abs(i); }
    public static int color(float r, float g, float b) { return ((int) (r * 255) & 0xFF) << 16 | ((int) (g * 255) & 0xFF) << 8 | ((int) (b * 255) & 0xFF); }
    public static double inverseLerp(double v, double a, double b) { return (v - a) / (b - a); }
}
