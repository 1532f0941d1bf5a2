// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.font.TextRenderable;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

/**
 * A fixed-width font: every character is CHAR_WIDTH pixels wide (formatting codes, section sign plus one
 * character, take no room), lines are lineHeight pixels apart.
 */
public class Font {
    /**
     * Every character counts as exactly CHAR_WIDTH (6) pixels here, so "Hi!" measures 18. The
     * game's font gives each glyph its own advance, so real widths differ from character to
     * character, and widths of real text can come out larger or smaller than here.
     */
    public static final int CHAR_WIDTH = 6;
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("font/default");
    public final int lineHeight = 9;

    public int width(String text) {
        if (text == null) return 0;
        int chars = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else if (!Character.isLowSurrogate(c)) {
                chars++;
            }
        }
        return chars * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** Wraps the text into lines at most maxWidth wide: at newlines, between words, and inside words too long for a line. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (width(candidate) <= maxWidth) {
                    line.setLength(0);
                    line.append(candidate);
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(sequence(line.toString()));
                    line.setLength(0);
                }
                String rest = word;
                while (width(rest) > maxWidth && rest.length() > 1) {
                    int fit = Math.max(1, maxWidth / CHAR_WIDTH);
                    fit = Math.min(fit, rest.length() - 1);
                    lines.add(sequence(rest.substring(0, fit)));
                    rest = rest.substring(fit);
                }
                line.append(rest);
            }
            lines.add(sequence(line.toString()));
        }
        return lines;
    }

    private static FormattedCharSequence sequence(String text) {
        return () -> text;
    }

    /** Lays the text out from (x, y): one glyph quad per visible character. */
    public PreparedText prepareText(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, boolean includeEmpty, int backgroundColor) {
        String string = text.text();
        List<TextRenderable> glyphs = new ArrayList<>();
        float cx = x;
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c == '\u00a7' && i + 1 < string.length()) {
                i++;
                continue;
            }
            // dropShadow and backgroundColor are ignored, so no shadow copy and no background
            // rectangle is laid out. The game's font adds shadow glyphs and a background for these
            // options.
            if (includeEmpty || !Character.isWhitespace(c)) glyphs.add(new Glyph(cx, y, color));
            cx += CHAR_WIDTH;
        }
        ScreenRectangle bounds = new ScreenRectangle((int) x, (int) y, (int) (cx - x), lineHeight);
        return new PreparedText() {
            @Override
            public void visit(GlyphVisitor visitor) {
                for (TextRenderable glyph : glyphs) visitor.acceptRenderable(glyph);
            }

            @Override
            public ScreenRectangle bounds() {
                return bounds;
            }
        };
    }

    private record Glyph(float x, float y, int color) implements TextRenderable {
        @Override
        public void render(Matrix4f pose, VertexConsumer buffer, int packedLight, boolean flat) {
            // Each glyph is a plain quad spanning the whole texture (UV 0 to 1). The game's font
            // instead maps every character to its own glyph region.
            float x1 = x + CHAR_WIDTH - 1, y1 = y + 8;
            buffer.addVertex(pose, x, y, 0).setColor(color).setUv(0, 0).setLight(packedLight);
            buffer.addVertex(pose, x, y1, 0).setColor(color).setUv(0, 1).setLight(packedLight);
            buffer.addVertex(pose, x1, y1, 0).setColor(color).setUv(1, 1).setLight(packedLight);
            buffer.addVertex(pose, x1, y, 0).setColor(color).setUv(1, 0).setLight(packedLight);
        }

        @Override
        public RenderType renderType(DisplayMode mode) {
            return RenderTypes.text(TEXTURE);
        }
    }

    public interface PreparedText {
        void visit(GlyphVisitor visitor);

        ScreenRectangle bounds();
    }

    public interface GlyphVisitor {
        default void acceptRenderable(TextRenderable renderable) {
        }
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
