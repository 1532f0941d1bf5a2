// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.resources.model;

import net.minecraft.resources.Identifier;

/** A model that names the other models it needs before it can be baked. */
public interface ResolvableModel {
    void resolveDependencies(Resolver resolver);

    @FunctionalInterface
    interface Resolver {
        void markDependency(Identifier model);
    }
}
