// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** A mob that walks to places chosen by its goals. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }

    /** How much the mob likes to walk to the position (higher is better). */
    public float getWalkTargetValue(BlockPos pos) { return 0.0F; }

    public boolean isPathFinding() { return !navigation.isDone(); }
}
