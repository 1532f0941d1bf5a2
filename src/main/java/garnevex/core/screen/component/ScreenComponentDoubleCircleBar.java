package garnevex.core.screen.component;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;

import garnevex.core.screen.GenericScreen;
import garnevex.core.screen.GuiCompat;
import garnevex.core.screen.component.utils.OverdriveScreenComponent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * A ring widget with two fill arcs, one on the left half and one on the right.
 *
 * <p>Layers, drawn in order:
 * <ul>
 *   <li>the back ring, blitted as-is;</li>
 *   <li>the two arcs, built into a {@link DynamicTexture}: pixels of the bar
 *       mask whose alpha exceeds {@code 1 - fill} are kept and tinted with
 *       the arc's colour;</li>
 *   <li>the overlay, blitted last over the arcs.</li>
 * </ul>
 *
 * <p>The angle of the widest covered pixel of each arc is remembered, so the
 * tip labels follow the arc that is drawn.
 */
public abstract class ScreenComponentDoubleCircleBar extends OverdriveScreenComponent {
    /** Width and height of the ring textures. */
    public static final int SIZE = 135;

    /** Position of the ring's top-left corner in GUI space. */
    public static final int GUI_X = 70;

    /**
     * guiX and guiY subtract GUI_X and GUI_Y, so GUI-space coordinates resolve relative to the
     * widget's actual position.
     */
    public static final int GUI_Y = 40;

    /** Radius at which the tip labels are placed. */
    private static final double RING_RADIUS = 68.0;

    private static final double TEXT_HEIGHT = 7.0;

    private static final Identifier BACK = id("textures/gui/elements/circle_bar_bottom.png");
    private static final Identifier BAR = id("textures/gui/elements/circle_bar.png");
    private static final Identifier OVERLAY = id("textures/gui/elements/circle_bar_top.png");
    /**
     * Identifier the built arcs texture is registered under; it is not read from a file.
     */
    private static final Identifier ARCS = id("dynamic/double_circle_bar");

    /**
     * The following state is static, so every instance shares one arcs texture and one cache; two
     * bars drawn in one frame with different fills rebuild it each time.
     */
    private static int[] barPixels;
    private static DynamicTexture arcs;
    /**
     * -1 can never equal a clamped fill, so the first update always rebuilds.
     */
    private static float lastLeft = -1.0F;
    private static float lastRight = -1.0F;
    private static int lastLeftColor;
    private static int lastRightColor;
    /**
     * NaN means no tip is known yet: the texture is not built, or that arc covers no pixel.
     */
    private static double tipLeft = Double.NaN;
    private static double tipRight = Double.NaN;

    protected ScreenComponentDoubleCircleBar(GenericScreen<?> gui, int[] screenNumbers) {
        super(OverdriveTextures.NONE, gui, GUI_X, GUI_Y, SIZE, SIZE, screenNumbers);
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("garnevex", path);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {}

    protected int guiX(int x) {
        return getX() - GUI_X + x;
    }

    protected int guiY(int y) {
        return getY() - GUI_Y + y;
    }

    /**
     * Draws the ring: the back texture, then the two tinted arcs, then the
     * overlay.
     *
     * @param x fill of the left arc, clamped to [0, 1]
     * @param y fill of the right arc, clamped to [0, 1]
     */
    protected void drawBar(GuiGraphicsExtractor graphics, float x, float y, int colorX, int colorY) {
        int rx = getX();
        int ry = getY();
        GuiCompat.resetColor();
        blit(graphics, BACK, rx, ry);
        // The arcs layer is skipped when the bar mask failed to load, leaving only the back and
        // the overlay.
        if (updateArcs(clamp(x), clamp(y), colorX, colorY)) {
            blit(graphics, ARCS, rx, ry);
        }
        blit(graphics, OVERLAY, rx, ry);
    }

    /**
     * Draws labels beside the tips of the two fills, pushed outward so they
     * clear the ring and stay on their own half.
     */
    protected void drawTipLabels(GuiGraphicsExtractor graphics, Font font, float x, String textX, int colorX, float y, String textY, int colorY) {
        // The left arc's angle is negated so its label lands on the left half.
        double a = -(Double.isNaN(tipLeft) ? formulaAngle(clamp(x)) : tipLeft);
        drawTipLabel(graphics, font, textX, a, colorX, true);
        a = Double.isNaN(tipRight) ? formulaAngle(clamp(y)) : tipRight;
        drawTipLabel(graphics, font, textY, a, colorY, false);
    }

    private void drawTipLabel(
            GuiGraphicsExtractor graphics, Font font, String text, double angle, int color, boolean left) {
        // Angle 0 points straight down from the centre; positive angles lie to the right.
        double ax = Math.sin(angle);
        double ay = Math.cos(angle);
        double width = font.width(text);
        double height = TEXT_HEIGHT;
        double r =
                RING_RADIUS + Math.abs(ax) * width / 2.0 + Math.abs(ay) * height / 2.0;
        // 67.5 is the centre of the 135px ring, so cx, cy is the point r pixels out along the
        // angle.
        double cx = getX() + 67.5 + r * ax;
        double cy = getY() + 67.5 + r * ay;
        // The ring's centre is at (67.5, 67.5); labels keep 2px off the vertical midline.
        double centre = getX() + 67.5;
        // Clamping keeps each label fully on its own side of the midline even near the top or
        // bottom of the ring.
        double x = left ? Math.min(cx - width / 2.0, centre - 2.0 - width) : Math.max(cx - width / 2.0, centre + 2.0);
        GuiCompat.drawShadow(graphics, font, text, Math.round(x), Math.round(cy - height / 2.0), color);
    }

    /** Draws a label centred on the ring, at {@code y} in GUI space. */
    protected void drawCentred(GuiGraphicsExtractor graphics, Font font, String text, int y, int color, boolean shadow) {
        if (shadow) {
            // The x position is centred on GUI x SIZE + 5.
            GuiCompat.drawShadow(graphics, font, text, guiX(SIZE + 5) - font.width(text) / 2, guiY(y), color);
        } else GuiCompat.drawString(graphics, font, text, guiX(SIZE + 5) - font.width(text) / 2, guiY(y), color);
    }

    /**
     * The tip angle computed from the fill value, used while no dynamic-texture
     * tip is available.
     */
    private static double formulaAngle(float value) {
        // Linear fallback: 0 fill gives about 0.188 rad and full fill about 2.92 rad.
        return 2.73318560862312 * value + 0.18849555921538758;
    }

    private static float clamp(float value) {
        // NaN maps to 0, so a fill that failed to compute shows as empty.
        return Float.isNaN(value) ? 0.0F : Math.max(0.0F, Math.min(value, 1.0F));
    }

    private static void blit(GuiGraphicsExtractor graphics, Identifier texture, int x, int y) {
        GuiCompat.bindTexture(texture);
        GuiCompat.blit(graphics, x, y, 0.0F, 0.0F, SIZE, SIZE, SIZE, SIZE);
    }

    /**
     * Builds the arcs texture once and re-tints it only on change.
     *
     * @return false if the bar texture could not be loaded
     */
    private static boolean updateArcs(float x, float y, int colorX, int colorY) {
        // Loaded once; after a failure arcs stays null, so the load is retried on every draw.
        if (arcs == null) {
            try (InputStream stream =
                            Minecraft.getInstance().getResourceManager().open(BAR);
                    NativeImage image = NativeImage.read(stream)) {
                // Keeping the mask in memory lets later re-tints avoid reading the resource again.
                barPixels = new int[SIZE * SIZE];
                for (int py = 0; py < SIZE; py++) {
                    for (int px = 0; px < SIZE; px++) {
                        barPixels[py * SIZE + px] = image.getPixel(px, py);
                    }
                }
                arcs = new DynamicTexture(() -> "garnevex double circle bar", SIZE, SIZE, true);
                Minecraft.getInstance().getTextureManager().register(ARCS, arcs);
            } catch (Exception e) {
                return false;
            }
        }
        // Skips the per-pixel rebuild and upload when neither fill nor colour has changed.
        if (x == lastLeft && y == lastRight && colorX == lastLeftColor && colorY == lastRightColor) {
            return true;
        }
        lastLeft = x;
        lastRight = y;
        lastLeftColor = colorX;
        lastRightColor = colorY;

        NativeImage pixels = arcs.getPixels();
        // With SIZE 135, the y side is one column wider and also covers column 134.
        int half = 67; // columns [0, half) are the x side, [half, SIZE) the y side

        double centre = 67.5;
        double maxLeftAngle = Double.NaN;
        double maxRightAngle = Double.NaN;
        for (int py = 0; py < SIZE; py++) {
            for (int px = 0; px < SIZE; px++) {
                int argb = barPixels[py * SIZE + px];
                float alpha = (argb >>> 24) / 255.0F;
                int out = 0;
                if (px < half) {
                    // Pixels whose mask alpha exceeds 1 - fill are kept; 0 fill keeps none, and 1
                    // fill keeps every pixel with nonzero alpha.
                    if (alpha > 1.0F - x) {
                        out = tint(argb, colorX);
                        // atan2(dx, dy) is measured from straight down, matching drawTipLabel; abs
                        // folds both sides into [0, pi].
                        double angle = Math.abs(Math.atan2(px + 0.5 - centre, py + 0.5 - centre));
                        maxLeftAngle = Double.isNaN(maxLeftAngle) ? angle : Math.max(maxLeftAngle, angle);
                    }
                } else {
                    if (alpha > 1.0F - y) {
                        out = tint(argb, colorY);
                        double angle = Math.abs(Math.atan2(px + 0.5 - centre, py + 0.5 - centre));
                        maxRightAngle = Double.isNaN(maxRightAngle) ? angle : Math.max(maxRightAngle, angle);
                    }
                }
                // Every pixel is written, including cleared ones, so stale fill from a previous
                // state never remains.
                pixels.setPixel(px, py, out);
            }
        }
        tipLeft = maxLeftAngle;
        tipRight = maxRightAngle;
        // The pixel changes only show once uploaded.
        arcs.upload();
        return true;
    }

    /** Multiplies the RGB channels of {@code argb} by {@code color}; the result is fully opaque. */
    private static int tint(int argb, int color) {
        // Channel products divided by 255, so a white tint keeps the mask colour and black gives
        // black.
        int r = (argb >> 16 & 0xFF) * (color >> 16 & 0xFF) / 255;
        int g = (argb >> 8 & 0xFF) * (color >> 8 & 0xFF) / 255;
        int b = (argb & 0xFF) * (color & 0xFF) / 255;
        return 0xFF_00_00_00 | r << 16 | g << 8 | b;
    }
}
