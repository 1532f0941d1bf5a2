// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.util;

/** Text laid out for drawing; the stand-in keeps it as its plain string. */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    String text();

    static FormattedCharSequence forward(String text, net.minecraft.network.chat.Style style) { return () -> text; }
}
