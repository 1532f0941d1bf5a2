// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingDamageEvent extends LivingEvent {
    private final DamageSource source;

    protected LivingDamageEvent(LivingEntity entity, DamageSource source) {
        super(entity);
        this.source = source;
    }

    public DamageSource getSource() { return source; }

    /** Posted after damage was applied: the damage before absorption and the health actually lost. */
    public static class Post extends LivingDamageEvent {
        private final float originalDamage;
        private final float inflictedDamage;
        private final float healthDamage;

        public Post(LivingEntity entity, DamageSource source, float originalDamage, float inflictedDamage, float healthDamage) {
            super(entity, source);
            this.originalDamage = originalDamage;
            this.inflictedDamage = inflictedDamage;
            this.healthDamage = healthDamage;
        }

        public float getOriginalDamage() { return originalDamage; }
        public float getInflictedDamage() { return inflictedDamage; }
        public float getHealthDamage() { return healthDamage; }
    }
}
