// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * Arguments are flattened to plain strings and the pattern goes through String.format here; the
 * game keeps a component argument's own style inside the result and accepts only %s, positional
 * %1$s and %% in its patterns.
 */
public class MutableComponent implements Component {
    private final Supplier<String> contents;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(Supplier<String> contents, String key, Object[] args) {
        this.contents = contents;
        this.key = key;
        this.args = args;
    }

    public static MutableComponent create(Supplier<String> contents) { return new MutableComponent(contents, null, new Object[0]); }

    /** A translated text: the language's pattern for the key with its arguments, or the key when there is none. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(() -> {
            Language language = Language.getInstance();
            if (!language.has(key)) return key;
            Object[] plain = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
            try {
                return String.format(language.getOrDefault(key), plain);
            } catch (java.util.IllegalFormatException e) {
                return language.getOrDefault(key);
            }
        }, key, args);
    }

    static MutableComponent copyOf(Component c) {
        MutableComponent copy = c instanceof MutableComponent m ? new MutableComponent(m.contents, m.key, m.args) : create(c::contents);
        copy.style = c.getStyle();
        copy.siblings.addAll(c.getSiblings());
        return copy;
    }

    public String getKey() { return key; }
    public Object[] getArgs() { return args; }
    @Override public String contents() { return contents.get(); }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }

    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public MutableComponent setStyle(Style s) { style = s; return this; }
    public MutableComponent withStyle(Style s) { style = s.applyTo(style); return this; }
    public MutableComponent withStyle(UnaryOperator<Style> op) { style = op.apply(style); return this; }
    public MutableComponent withStyle(ChatFormatting... fs) { style = style.applyFormats(fs); return this; }
    public MutableComponent withColor(int rgb) { style = style.withColor(rgb); return this; }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && m.getString().equals(getString()) && m.style.equals(style);
    }
    @Override public int hashCode() { return getString().hashCode(); }
    @Override public String toString() { return getString(); }
}
