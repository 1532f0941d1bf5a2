// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Looks at a nearby entity and stands still meanwhile. */
public class InteractGoal extends LookAtPlayerGoal {
    public InteractGoal(Mob mob, Class<? extends LivingEntity> type, float distance, float probability) {
        super(mob, type, distance, probability);
        setFlags(EnumSet.of(Flag.LOOK, Flag.MOVE));
    }
}
