// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}
