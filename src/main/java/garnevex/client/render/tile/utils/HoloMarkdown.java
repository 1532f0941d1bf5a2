package garnevex.client.render.tile.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;

/**
 * Markdown-lite parser for holo screen text.
 *
 * <p>Grammar:
 * <ul>
 *   <li>{@code #}/{@code ##}/{@code ###} headers grow a line (2×/1.5×/1.25×),</li>
 *   <li>{@code -}/{@code *} at line start become a {@code •} bullet,</li>
 *   <li>{@code ->text<-} centers, a bare {@code ->text} right-aligns, a bare {@code <-text} left-aligns,</li>
 *   <li>a line of {@code ---} / {@code ***} / {@code ___} becomes a horizontal rule (see {@link Line#divider()}),</li>
 *   <li>inline: {@code **bold**}, {@code __underline__}, {@code *italic*}, {@code ~~strike~~}, {@code `code`}
 *       (the {@code uniform} font), {@code ||glitch||} (§k obfuscation).</li>
 * </ul>
 *
 * <p>Any character can be escaped with {@code \} ({@code \*literal*}). Legacy {@code §} formatting codes carry over
 * from one styled run to the next within a line.
 *
 * <p>Parsing is memoised in a small LRU cache.
 */
public final class HoloMarkdown {

    public enum Align {LEFT, CENTER, RIGHT}

    /**
     * One parsed line. A {@linkplain #divider() divider} carries no text and stands for a horizontal rule.
     */
    public record Line(Component text, float scale, Align align, boolean divider) {
    }

    private static final Style CODE = Style.EMPTY.withFont(
            new FontDescription.Resource(Identifier.withDefaultNamespace("uniform")));

    private static final int CACHE = 64;
    /**
     * An access-ordered LinkedHashMap that drops the least recently used entry once it holds more
     * than 64 texts. parse is synchronized because the map changes on every read.
     */
    private static final Map<String, List<Line>> CACHED = new LinkedHashMap<>(16, 0.75f, true) {
        @Override protected boolean removeEldestEntry(Map.Entry<String, List<Line>> eldest) {
            return size() > CACHE;
        }
    };

    private HoloMarkdown() {
    }

    public static synchronized List<Line> parse(String text) {
        // Callers share the cached list for a given text, so the same list instance is returned on
        // each hit.
        return CACHED.computeIfAbsent(text, HoloMarkdown::parseUncached);
    }

    private static List<Line> parseUncached(String text) {
        // accept '&' in place of '§' for formatting codes
        for (ChatFormatting c : ChatFormatting.values()) {
            // For example, "&l" becomes the bold code. Only exact code pairs are replaced, so any
            // other '&' is left as written.
            text = text.replace(c.toString().replace('§', '&'), c.toString());
        }
        List<Line> out = new ArrayList<>();
        // The -1 limit keeps trailing empty lines, so a text ending in a newline still yields a
        // blank last line.
        for (String raw : text.split("\n", -1)) {
            out.add(parseLine(raw));
        }
        return out;
    }

    private static Line parseLine(String raw) {
        String line = raw.strip();
        // a rule: a line of exactly three - * or _ (and nothing else)
        if (line.equals("---") || line.equals("***") || line.equals("___")) {
            return new Line(Component.empty(), 1f, Align.CENTER, true);
        }
        // Lines with no alignment marker are centred by default.
        Align align = Align.CENTER;

        // Markers are read in a fixed order: alignment first, then header, then bullet. So "-> #
        // Title <-" is a centred header, but "# ->x" keeps its arrow as text. The length check
        // stops "-><" from overlapping itself.
        if (line.startsWith("->") && line.endsWith("<-") && line.length() >= 4) {
            line = line.substring(2, line.length() - 2).strip();
        } else if (line.startsWith("<-")) {
            align = Align.LEFT;
            line = line.substring(2).strip();
        } else if (line.startsWith("->")) {
            align = Align.RIGHT;
            line = line.substring(2).strip();
        }

        float scale = 1f;
        if (line.startsWith("### ")) {
            scale = 1.25f;
            line = line.substring(4);
        } else if (line.startsWith("## ")) {
            scale = 1.5f;
            line = line.substring(3);
        } else if (line.startsWith("# ")) {
            scale = 2.0f;
            line = line.substring(2);
        }

        String bullet = "";
        // Only "- " or "* " with a following space becomes a bullet, so "*word*" stays italic.
        if (line.startsWith("- ") || line.startsWith("* ")) {
            bullet = "  • ";
            line = line.substring(2);
        }

        MutableComponent out = Component.literal(bullet);
        out.append(inline(line));
        return new Line(out, scale, align, false);
    }

    private static MutableComponent inline(String s) {
        MutableComponent out = Component.empty();
        StringBuilder run = new StringBuilder();
        // §-codes still active from earlier runs, re-applied at the head of the next run
        StringBuilder carry = new StringBuilder();
        boolean bold = false, italic = false, ul = false, strike = false, code = false, glitch = false;
        char italicChar = 0;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            char next = (i + 1 < s.length()) ? s.charAt(i + 1) : 0;
            // When the previous character is the code letter of a '§' pair, prev reads as 0, so
            // "§a*x*" can still open italic after a formatting code.
            char prev = (i > 0 && !(i > 1 && s.charAt(i - 2) == '§')) ? s.charAt(i - 1) : 0;

            // backticks: everything inside is literal — no escapes, no modifiers
            if (code && c != '`') {
                run.append(c);
                i++;
                continue;
            }

            // escape: \x prints x literally
            if (c == '\\' && next != 0) {
                run.append(next);
                i += 2;
                continue;
            }

            String two = (next != 0) ? "" + c + next : "";
            boolean matched = true;
            int step = 2;
            // Two-character marks are tested before single '*' or '_', so "**" is always bold,
            // never two italic toggles.
            if (two.equals("**")) {
                flush(out, run, carry, bold, italic, ul, strike, code, glitch);
                bold = !bold;
            } else if (two.equals("__")) {
                flush(out, run, carry, bold, italic, ul, strike, code, glitch);
                ul = !ul;
            } else if (two.equals("~~")) {
                flush(out, run, carry, bold, italic, ul, strike, code, glitch);
                strike = !strike;
            } else if (two.equals("||")) {
                flush(out, run, carry, bold, italic, ul, strike, code, glitch);
                glitch = !glitch;
            } else if (c == '`') {
                flush(out, run, carry, bold, italic, ul, strike, code, glitch);
                code = !code;
                step = 1;
            } else if ((c == '*' || c == '_') && italicToggle(c, prev, next, italic, italicChar)) {
                flush(out, run, carry, bold, italic, ul, strike, code, glitch);
                italic = !italic;
                italicChar = italic ? c : 0;
                step = 1;
            } else {
                matched = false;
            }

            if (matched) {
                i += step;
            } else {
                run.append(c);
                i++;
            }
        }
        flush(out, run, carry, bold, italic, ul, strike, code, glitch);
        return out;
    }

    /**
     * {@code *} and {@code _} open italic only after a character that is not a letter or digit and before a
     * non-whitespace character; while italic, only the opening mark closes it, and only when not followed by a letter
     * or digit.
     */
    private static boolean italicToggle(char c, char prev, char next, boolean italic, char italicChar) {
        if (italic) {
            return c == italicChar && !Character.isLetterOrDigit(next);
        }
        return !Character.isLetterOrDigit(prev) && next != 0 && !Character.isWhitespace(next);
    }

    private static void flush(MutableComponent out, StringBuilder run, StringBuilder carry, boolean bold,
                              boolean italic, boolean ul, boolean strike, boolean code, boolean glitch) {
        if (run.isEmpty()) {
            return;
        }
        // Carried codes are prepended so a colour set in an earlier run survives the style change.
        // For example, "§cred **bold**" keeps the bold run red.
        String text = carry + run.toString();
        carry.setLength(0);
        // track the §-codes this run leaves active: a colour or §r resets the carry, colours and §k–§o join it
        for (int i = 0; i + 1 < text.length(); i++) {
            if (text.charAt(i) == '§') {
                char cc = Character.toLowerCase(text.charAt(i + 1));
                boolean color = cc >= '0' && cc <= '9' || cc >= 'a' && cc <= 'f';
                // A colour code or §r clears the carry first; a colour then starts a new carry,
                // and §k–§o add to it.
                if (color || cc == 'r') {
                    carry.setLength(0);
                }
                if (color || cc >= 'k' && cc <= 'o') {
                    carry.append('§').append(cc);
                }
                i++;
            }
        }
        run.setLength(0);
        run.append(text);
        // Each run gets its full style from the current flags, so marks left unclosed at line end
        // still apply to the last run.
        Style style = code ? CODE : Style.EMPTY;
        style = style.withBold(bold).withItalic(italic).withUnderlined(ul).withStrikethrough(strike)
                .withObfuscated(glitch);
        out.append(Component.literal(run.toString()).withStyle(style));
        run.setLength(0);
    }
}
