// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Walks a mob toward a wanted position: turns to it and sets the forward speed; jumps up steps it cannot climb. */
public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected double speedModifier;
    protected boolean hasWanted;

    public MoveControl(Mob mob) { this.mob = mob; }

    public boolean hasWanted() { return hasWanted; }
    public double getSpeedModifier() { return speedModifier; }
    public double getWantedX() { return wantedX; }
    public double getWantedY() { return wantedY; }
    public double getWantedZ() { return wantedZ; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        hasWanted = true;
    }

    public void tick() {
        if (!hasWanted) {
            mob.setZza(0.0F);
            return;
        }
        hasWanted = false;
        double dx = wantedX - mob.getX(), dz = wantedZ - mob.getZ(), dy = wantedY - mob.getY();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
            mob.setZza(0.0F);
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * (180F / Math.PI)) - 90.0F;
        mob.setYRot(LookControl.rotateTowards(mob.getYRot(), yaw, 90.0F));
        mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        // The game also jumps when the block ahead is taller than the mob's feet (doors and fences
        // aside) and has no horizontal-collision fallback like the else branch; strafing is absent
        // here.
        if (dy > mob.maxUpStep() && dx * dx + dz * dz < Math.max(1.0F, mob.getBbWidth())) mob.getJumpControl().jump();
        else if (mob.horizontalCollision && mob.onGround()) mob.getJumpControl().jump();
    }
}
