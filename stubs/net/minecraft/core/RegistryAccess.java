// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** All registries of a running game: the built-in ones and the data-driven ones. */
public class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess INSTANCE = new RegistryAccess();

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return (Registry<T>) BuiltInRegistries.get((ResourceKey) key);
    }
}
