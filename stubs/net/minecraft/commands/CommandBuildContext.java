// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** The registries commands are built against. */
public interface CommandBuildContext extends HolderLookup.Provider {
    static CommandBuildContext of(HolderLookup.Provider registries) {
        return new CommandBuildContext() {
            @Override
            public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) { return registries.lookupOrThrow(key); }
        };
    }
}
