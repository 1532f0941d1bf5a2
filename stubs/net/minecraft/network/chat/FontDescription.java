// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

public interface FontDescription {
    Resource DEFAULT = new Resource(Identifier.withDefaultNamespace("default"));

    record Resource(Identifier id) implements FontDescription {
    }
}
