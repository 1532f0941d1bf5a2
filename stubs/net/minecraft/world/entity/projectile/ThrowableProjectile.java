// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.projectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

/**
 * A projectile that flies by its delta movement: each tick it traces its step against blocks and
 * entities, moves to the hit point (or the step's end), slows by air drag, falls by its gravity, and
 * then handles the hit.
 */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ(), level);
        setOwner(shooter);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    @Override protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        super.tick();
        Vec3 from = position(), motion = getDeltaMovement(), to = from.add(motion);
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        EntityHitResult entityHit = findHitEntity(from, to);
        if (entityHit != null) hit = entityHit;
        setPos(hit.getType() != HitResult.Type.MISS ? hit.getLocation() : from.add(motion));
        setDeltaMovement(getDeltaMovement().scale(0.99));
        applyGravity();
        if (hit.getType() != HitResult.Type.MISS && isAlive()) onHit(hit);
    }

    /** The nearest entity whose box the segment crosses. */
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        EntityHitResult best = null;
        double bestSq = Double.MAX_VALUE;
        AABB sweep = getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0);
        for (Entity e : level().getEntities(this, sweep, this::canHitEntity)) {
            AABB box = e.getBoundingBox().inflate(0.3);
            Vec3 at = box.contains(from) ? from : clipBox(box, from, to);
            if (at == null) continue;
            double d = from.distanceToSqr(at);
            if (d < bestSq) {
                bestSq = d;
                best = new EntityHitResult(e, at);
            }
        }
        return best;
    }

    private static Vec3 clipBox(AABB box, Vec3 from, Vec3 to) {
        BlockHitResult r = Shapes.create(box).clip(from, to, net.minecraft.core.BlockPos.ZERO);
        return r == null ? null : r.getLocation();
    }
}
