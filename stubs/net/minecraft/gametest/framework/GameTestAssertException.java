// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.gametest.framework;

import net.minecraft.network.chat.Component;

/** A failed test assertion. */
public class GameTestAssertException extends RuntimeException {
    private final Component message;

    public GameTestAssertException(Component message) {
        super(message.getString());
        this.message = message;
    }

    public Component getDescription() { return message; }
}
