package garnevex.core.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

/**
 * Graphics shim that keeps Forge-style texture binding, tinting, blits and
 * string drawing working on top of {@link GuiGraphicsExtractor}.
 *
 * <ul>
 *   <li>there is no texture binding, {@link #bindTexture(Identifier)} records
 *       the texture the following {@link #blit blits} draw from;</li>
 *   <li>there is no global tint, {@link #setColor} records a tint passed as
 *       vertex colour to every blit until {@link #resetColor};</li>
 *   <li>string colours without alpha are made opaque.</li>
 * </ul>
 *
 * <p>The texture and colour state is static.
 */
public final class GuiCompat {
    /**
     * Fallback texture until the first bindTexture; blits issued before any binding draw from it.
     */
    private static Identifier current = Identifier.withDefaultNamespace("textures/misc/unknown_pack.png");

    /** ARGB vertex tint applied to every blit; opaque white by default. */
    private static int color = 0xFF_FF_FF_FF;

    /**
     * Static utility; never instantiated.
     */
    private GuiCompat() {}

    /** Records the texture the following blits draw from. */
    public static void bindTexture(Identifier texture) {
        // Stays in effect for every later blit from any caller until rebound, so each widget binds
        // before it blits.
        current = texture;
    }

    public static Identifier boundTexture() {
        return current;
    }

    /** Records a tint for the following blits, each channel in [0, 1]. */
    public static void setColor(float r, float g, float b, float a) {
        // Each channel is scaled and masked to 8 bits; 1.0 gives 255, 0.5 gives 127, and values
        // outside [0, 1] wrap through the mask instead of clamping.
        color = ((int) (a * 255.0F) & 0xFF) << 24
                | ((int) (r * 255.0F) & 0xFF) << 16
                | ((int) (g * 255.0F) & 0xFF) << 8
                | (int) (b * 255.0F) & 0xFF;
    }

    /**
     * Restores opaque white so later blits are drawn untinted.
     */
    public static void resetColor() {
        color = 0xFF_FF_FF_FF;
    }

    /** ARGB colour as accepted by the string drawer, made opaque if it has no alpha. */
    public static int opaque(int argb) {
        // Only a zero alpha byte counts as missing, so 0x00FF0000 becomes 0xFFFF0000, while a
        // colour with any alpha, even 0x01, is left as it is.
        return (argb & 0xFF_00_00_00) == 0 ? 0xFF_00_00_00 | argb : argb;
    }

    /** {@code blit(stack, x, y, u, v, width, height)} — a 256x256 sheet. */
    public static void blit(GuiGraphicsExtractor graphics, int x, int y, int u, int v, int width, int height) {
        // Assumes the bound texture is a 256x256 sheet; u and v are pixel offsets into it.
        graphics.blit(RenderPipelines.GUI_TEXTURED, current, x, y, u, v, width, height, 256, 256, color);
    }

    /**
     * {@code blit(stack, x, y, blitOffset, u, v, width, height, textureHeight,
     * textureWidth)} — note the trailing pair is the texture's HEIGHT and
     * WIDTH, in that order.
     */
    public static void blit(
            GuiGraphicsExtractor graphics,
            int x,
            int y,
            int blitOffset,
            float u,
            float v,
            int width,
            int height,
            int textureHeight,
            int textureWidth) {
        // The caller's trailing pair is height then width; it is swapped here into the
        // width-then-height order graphics.blit takes. blitOffset is ignored.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                current,
                x,
                y,
                u,
                v,
                width,
                height,
                textureWidth,
                textureHeight,
                color);
    }

    /**
     * Forge's {@code blit(stack, x, y, width, height, u, v, uWidth, vHeight,
     * textureWidth, textureHeight)} — the region and the texture dimensions,
     * interleaved rather than grouped.
     */
    public static void blit(
            GuiGraphicsExtractor graphics,
            int x,
            int y,
            int width,
            int height,
            float u,
            float v,
            int uWidth,
            int vHeight,
            int textureWidth,
            int textureHeight) {
        // The on-screen size and the sampled region are passed separately, so the region is
        // stretched to width x height.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                current,
                x,
                y,
                u,
                v,
                width,
                height,
                uWidth,
                vHeight,
                textureWidth,
                textureHeight,
                color);
    }

    /** {@code blit(stack, x, y, u, v, width, height, textureWidth, textureHeight)}. */
    public static void blit(
            GuiGraphicsExtractor graphics,
            int x,
            int y,
            float u,
            float v,
            int width,
            int height,
            int textureWidth,
            int textureHeight) {
        // The region is drawn at its own size from a texture of the given dimensions.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                current,
                x,
                y,
                u,
                v,
                width,
                height,
                textureWidth,
                textureHeight,
                color);
    }

    /**
     * {@code drawString(stack, font, text, x, y, color)} — truncates the float
     * coordinates and forces the colour opaque.
     */
    public static void drawString(GuiGraphicsExtractor graphics, Font font, String string, float x, float y, int color) {
        // The cast truncates toward zero, so 3.9 draws at 3 and -0.5 at 0.
        graphics.text(font, string, (int) x, (int) y, opaque(color), false);
    }

    /**
     * Same as the String overload, for a Component.
     */
    public static void drawString(
            GuiGraphicsExtractor graphics, Font font, Component component, float x, float y, int color) {
        graphics.text(font, component, (int) x, (int) y, opaque(color), false);
    }

    /**
     * Same as the String overload, for an already formatted sequence.
     */
    public static void drawString(
            GuiGraphicsExtractor graphics, Font font, FormattedCharSequence text, float x, float y, int color) {
        graphics.text(font, text, (int) x, (int) y, opaque(color), false);
    }

    /** Same as {@code drawString}, with a drop shadow. */
    public static void drawShadow(
            GuiGraphicsExtractor graphics, Font font, String string, float x, float y, int color) {
        graphics.text(font, string, (int) x, (int) y, opaque(color), true);
    }

    /**
     * Shadowed variant for a Component.
     */
    public static void drawShadow(
            GuiGraphicsExtractor graphics, Font font, Component component, float x, float y, int color) {
        graphics.text(font, component, (int) x, (int) y, opaque(color), true);
    }

    /**
     * Shadowed variant for a formatted sequence.
     */
    public static void drawShadow(
            GuiGraphicsExtractor graphics, Font font, FormattedCharSequence text, float x, float y, int color) {
        graphics.text(font, text, (int) x, (int) y, opaque(color), true);
    }
}
