// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/** Where a ray or movement hit something. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public Vec3 getLocation() { return location; }

    public abstract Type getType();

    public double distanceTo(Entity entity) { return location.distanceToSqr(entity.position()); }

    public enum Type { MISS, BLOCK, ENTITY }
}
