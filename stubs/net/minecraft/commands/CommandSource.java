// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Who commands run as: receives their feedback. */
public interface CommandSource {
    CommandSource NULL = new CommandSource() {
        @Override public void sendSystemMessage(Component message) { }
        @Override public boolean acceptsSuccess() { return false; }
        @Override public boolean acceptsFailure() { return false; }
        @Override public boolean shouldInformAdmins() { return false; }
    };

    void sendSystemMessage(Component message);
    boolean acceptsSuccess();
    boolean acceptsFailure();
    boolean shouldInformAdmins();
}
