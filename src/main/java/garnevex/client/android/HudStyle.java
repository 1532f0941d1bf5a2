package garnevex.client.android;

import garnevex.client.ClientReferences;
import garnevex.core.config.AndroidHudPosition;
import garnevex.core.config.GarneVexConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;

/** One shared read of the client-side HUD style settings. */
public final class HudStyle {
    private HudStyle() {}

    /** The configured accent color as a packed 0xRRGGBB, or the holo color if it is invalid. */
    public static int color() {
        try {
            // Accepts an optional leading #; a malformed value throws NumberFormatException,
            // caught below.
            String hex = GarneVexConfig.ANDROID_HUD_COLOR.get().replace("#", "");
            // Masking keeps only 24 bits, so "80FF0000" reads as red with its top byte dropped.
            return Integer.parseInt(hex, 16) & 0xFFFFFF;
        } catch (RuntimeException e) {
            return ClientReferences.Colors.HOLO.getColor() & 0xFFFFFF;
        }
    }

    /** The configured opacity, clamped to 0..1. */
    public static float opacity() {
        return (float) Mth.clamp(GarneVexConfig.ANDROID_HUD_OPACITY.get(), 0D, 1D);
    }

    /** The color's rgb as 0..1 floats. */
    public static float r() {
        return ((color() >> 16) & 0xFF) / 255F;
    }

    public static float g() {
        return ((color() >> 8) & 0xFF) / 255F;
    }

    public static float b() {
        return (color() & 0xFF) / 255F;
    }

    /** Packs rgb with the alpha scaled by the style opacity. */
    public static int argb(int rgb, float alpha) {
        // Style opacity scales the given alpha; e.g. 0.5 alpha at 0.6 opacity gives 0.3, so a =
        // 77.
        int a = Math.round(Mth.clamp(alpha * opacity(), 0F, 1F) * 255F);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    /** The (xo, yo) pixel origin of a constrained element on the GUI. */
    public static int[] origin(AndroidHudPosition position,
            int width, int height, int guiWidth, int guiHeight) {
        // Position fractions slide the element between edges: 0 touches left or top, 1 right or
        // bottom.
        return new int[] {
            Math.round(position.x * (guiWidth - width)),
            Math.round(position.y * (guiHeight - height))
        };
    }

    /**
     * The parallax sway: the gap between the bobbed and actual view rotations, scaled down.
     * Returns {yaw, pitch}.
     */
    public static float[] sway(float partialTick) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || !GarneVexConfig.ANDROID_HUD_MOVEMENT.get() || player.isSleeping()) {
            return new float[] {0F, 0F};
        }
        // Bob lags the real rotation, so the difference is zero at rest and grows while turning;
        // 0.2 keeps the shift small.
        float yaw = Mth.lerp(partialTick, player.yBobO, player.yBob) - player.getViewYRot(partialTick);
        float pitch = Mth.lerp(partialTick, player.xBobO, player.xBob) - player.getViewXRot(partialTick);
        return new float[] {yaw * 0.2F, pitch * 0.2F};
    }
}
