// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    /** The y above the highest block of the kind the heightmap counts in the column. */
    int getHeight(Heightmap.Types type, int x, int z);

    boolean isLoaded(BlockPos pos);

    RegistryAccess registryAccess();

    boolean isClientSide();
}
