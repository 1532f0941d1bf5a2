// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Moves a mob toward a target in a straight line (no path search): it hands the target to the move
 * control each tick, arrives within reach, and gives up when it stops making progress.
 */
public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private Vec3 target;
    private Entity targetEntity;
    private double speedModifier;
    private int lastProgressTick;
    private double bestDistanceSq;
    private int tick;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * This stub always reports success; the game's navigation returns false when no path to the
     * target can be built.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        targetEntity = null;
        return start(speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        targetEntity = entity;
        target = entity.position();
        return start(speed);
    }

    private boolean start(double speed) {
        speedModifier = speed;
        bestDistanceSq = Double.MAX_VALUE;
        lastProgressTick = tick;
        return true;
    }

    public void setSpeedModifier(double speed) { speedModifier = speed; }
    public BlockPos getTargetPos() { return target == null ? null : BlockPos.containing(target); }
    public boolean isDone() { return target == null; }
    public boolean isInProgress() { return target != null; }
    public void stop() { target = null; targetEntity = null; }

    public void tick() {
        tick++;
        if (target == null) return;
        if (targetEntity != null) {
            if (!targetEntity.isAlive()) { stop(); return; }
            target = targetEntity.position();
        }
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ(), dy = target.y - mob.getY();
        double horizontalSq = dx * dx + dz * dz;
        double reach = Math.max(0.5, mob.getBbWidth() * 0.75);
        if (horizontalSq < reach * reach && Math.abs(dy) < 1.5) {
            stop();
            return;
        }
        if (horizontalSq + 0.01 < bestDistanceSq) {
            bestDistanceSq = horizontalSq;
            lastProgressTick = tick;
        } else if (tick - lastProgressTick > 60) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
