// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.storage;

/** A path inside the world folder. */
public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
    public static final LevelResource DATA = new LevelResource("data");
}
