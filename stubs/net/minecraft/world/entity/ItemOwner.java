// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Something that holds items in the world (for item models). */
public interface ItemOwner {
    Level level();

    Vec3 position();

    float getVisualRotationYInDegrees();

    default LivingEntity asLivingEntity() { return null; }
}
