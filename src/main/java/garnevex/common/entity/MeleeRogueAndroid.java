/*
 * A rogue android that fights at close range. It overrides the base movement speed and attack
 * damage with higher values and fills its goal selectors with swimming, melee chasing, wandering
 * and looking goals, with the spawner patrol placed below the attack. On death it passes a 15%
 * part chance to the shared drop logic, when the drop config is on.
 */
package garnevex.common.entity;

import garnevex.core.config.GarneVexConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.level.Level;

/** Rogue android that runs at its target and hits it. */
public class MeleeRogueAndroid extends RogueAndroid {
    public MeleeRogueAndroid(EntityType<? extends MeleeRogueAndroid> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // These replace the base class's 0.25 speed and 3.0 damage for this type.
        return RogueAndroid.createAttributes()
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.ATTACK_DAMAGE, 5.0D);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(1, new FloatGoal(this));
        // The true flag keeps it chasing a target it can no longer see.
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, true));
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, LivingEntity.class, 8.0F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));

        // Retaliation comes first: whoever hurt it becomes the target before the nearest-target
        // search runs.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // An interval of 0 searches on every check; the target must be seen but need not be
        // reachable, and isTarget rules out allies.
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 0, true, false,
                this::isTarget));

        // Priority 4 sits below the melee attack at 2, so fighting takes the move control over
        // patrolling.
        this.registerPathGoal(4);
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
        super.dropCustomDeathLoot(level, source, killedByPlayer);
        if (GarneVexConfig.ROGUE_ANDROID_DROPS.get()) {
            // A chance of 0.15 means 15% of player kills drop a part, and every player kill of a
            // legendary one does; the false flag leaves the part unmarked as ranged.
            this.dropPart(level, killedByPlayer, 0.15f, false);
        }
    }
}
