// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Random positions a mob can stand on near itself, optionally away from or toward a point. */
public final class DefaultRandomPos {
    private DefaultRandomPos() {
    }

    public static Vec3 getPos(PathfinderMob mob, int xz, int y) { return pick(mob, xz, y, null, 0); }

    /** A position whose direction from the mob points away from the given point. */
    public static Vec3 getPosAway(PathfinderMob mob, int xz, int y, Vec3 away) { return pick(mob, xz, y, mob.position().subtract(away), 1); }

    /**
     * maxAngle is ignored in this stub; the game keeps the picked direction within that angle of
     * the direction to the given point.
     */
    public static Vec3 getPosTowards(PathfinderMob mob, int xz, int y, Vec3 towards, double maxAngle) { return pick(mob, xz, y, towards.subtract(mob.position()), 1); }

    private static Vec3 pick(PathfinderMob mob, int xz, int y, Vec3 direction, int mode) {
        RandomSource random = mob.getRandom();
        Level level = mob.level();
        Vec3 best = null;
        float bestValue = -Float.MAX_VALUE;
        for (int attempt = 0; attempt < 10; attempt++) {
            int dx = random.nextInt(2 * xz + 1) - xz, dz = random.nextInt(2 * xz + 1) - xz, dy = random.nextInt(2 * y + 1) - y;
            if (direction != null && mode == 1 && dx * direction.x + dz * direction.z < 0) { dx = -dx; dz = -dz; }
            BlockPos target = findStandable(level, mob.blockPosition().offset(dx, dy, dz), y);
            if (target == null || !mob.isWithinHome(target) && mob.hasHome() && mode == 0) continue;
            float value = mob.getWalkTargetValue(target);
            if (value > bestValue) {
                bestValue = value;
                best = Vec3.atBottomCenterOf(target);
            }
        }
        return best;
    }

    private static BlockPos findStandable(Level level, BlockPos start, int range) {
        for (int i = 0; i <= range * 2; i++) {
            int off = (i % 2 == 0 ? 1 : -1) * ((i + 1) / 2);
            BlockPos p = start.offset(0, off, 0);
            if (level.getBlockState(p.below()).blocksMotion() && !level.getBlockState(p).blocksMotion() && !level.getBlockState(p.above()).blocksMotion()) return p;
        }
        return null;
    }

}
