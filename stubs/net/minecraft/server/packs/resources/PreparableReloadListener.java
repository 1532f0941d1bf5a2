// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.server.packs.resources;

/** Reads data when the server starts or reloads. */
public interface PreparableReloadListener {
    void reload(ResourceManager manager);

    default String getName() { return getClass().getSimpleName(); }
}
