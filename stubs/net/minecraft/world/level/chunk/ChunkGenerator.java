// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.chunk;

/** The terrain generator of a level: here its sea level. */
public class ChunkGenerator {
    private final int seaLevel;

    public ChunkGenerator(int seaLevel) { this.seaLevel = seaLevel; }

    public int getSeaLevel() { return seaLevel; }
}
