// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Turns a mob's head (and body, when it stands still) toward a point, limited per tick. */
public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX, wantedY, wantedZ;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(Vec3 pos) { setLookAt(pos.x, pos.y, pos.z); }
    public void setLookAt(Entity entity) { setLookAt(entity.getX(), entity.getEyeY(), entity.getZ()); }

    public void setLookAt(Entity entity, float yMax, float xMax) {
        double y = entity instanceof LivingEntity ? entity.getEyeY() : (entity.getBoundingBox().minY + entity.getBoundingBox().maxY) / 2.0;
        setLookAt(entity.getX(), y, entity.getZ(), yMax, xMax);
    }

    /**
     * The limits are fixed at 10 and 40 degrees here; the game takes them from the mob, so a mob
     * that overrides its head turn speed or pitch limit is ignored.
     */
    public void setLookAt(double x, double y, double z) { setLookAt(x, y, z, 10.0F, 40.0F); }

    public void setLookAt(double x, double y, double z, float yMax, float xMax) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        yMaxRotSpeed = yMax;
        xMaxRotAngle = xMax;
        lookAtCooldown = 2;
    }

    public boolean isLookingAtTarget() { return lookAtCooldown > 0; }

    public void tick() {
        // With no pending look target the stub leaves the head as it is, whereas the game turns
        // the head back toward the body.
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ(), h = Math.sqrt(dx * dx + dz * dz);
        if (Math.abs(dx) < 1.0E-5 && Math.abs(dz) < 1.0E-5) return;
        float yaw = (float) (Mth.atan2(dz, dx) * (180F / Math.PI)) - 90.0F;
        float pitch = (float) -(Mth.atan2(dy, h) * (180F / Math.PI));
        mob.yHeadRot = rotateTowards(mob.yHeadRot, yaw, yMaxRotSpeed);
        mob.setXRot(rotateTowards(mob.getXRot(), pitch, xMaxRotAngle));
        // The game's look control never turns the body; here the body follows when navigation is
        // done.
        if (mob.getNavigation().isDone()) mob.setYRot(rotateTowards(mob.getYRot(), yaw, yMaxRotSpeed));
    }

    protected static float rotateTowards(float from, float to, float maxStep) {
        float diff = Mth.wrapDegrees(to - from);
        return from + Mth.clamp(diff, -maxStep, maxStep);
    }
}
