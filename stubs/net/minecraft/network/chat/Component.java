// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    /** The text of this component alone, without its siblings. */
    String contents();

    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(contents());
        for (Component sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }

    default MutableComponent copy() { return MutableComponent.copyOf(this); }

    default MutableComponent plainCopy() { return MutableComponent.create(this::contents); }

    default FormattedCharSequence getVisualOrderText() { return FormattedCharSequence.forward(getString(), getStyle()); }

    static MutableComponent literal(String text) { return MutableComponent.create(() -> text); }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatable(String key, Object... args) { return MutableComponent.translatable(key, args); }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return net.minecraft.locale.Language.getInstance().has(key) ? translatable(key, args) : literal(fallback);
    }

    /**
     * Gives the name as literal text, whereas the game's keybind component shows the key currently
     * bound to that name.
     */
    static MutableComponent keybind(String name) { return literal(name); }
}
