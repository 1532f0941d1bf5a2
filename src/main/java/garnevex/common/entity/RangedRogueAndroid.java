/*
 * An android that fights with the energy weapon in its main hand. registerGoals builds two inner
 * goals: BoltAttackGoal chases or holds position and fires through shoot, and RunFromMeleeGoal
 * backs away when the target gets too close. Once a second on the server, updateCombat reads the
 * held weapon to set the chase distance, follow range and retreat distance. shoot scales damage by
 * difficulty, android level and legendary status, then sets the next delay from the weapon
 * cooldown. When the config allows, death loot adds energy packs, a part and sometimes the weapon.
 */
package garnevex.common.entity;

import java.util.EnumSet;

import javax.annotation.Nullable;

import garnevex.common.item.tools.electric.ItemEnergyWeapon;
import garnevex.core.config.GarneVexConfig;
import garnevex.registry.ItemRegistry;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RangedRogueAndroid extends RogueAndroid {
    /**
     * Kept so updateCombat and shoot can tune the goals; both are null until registerGoals runs,
     * which the null checks allow for.
     */
    private RangedRogueAndroid.BoltAttackGoal boltAttack;
    private RangedRogueAndroid.RunFromMeleeGoal runFromMelee;

    public RangedRogueAndroid(EntityType<? extends RangedRogueAndroid> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return RogueAndroid.createAttributes().add(Attributes.MOVEMENT_SPEED, 0.25D);
    }

    @Override
    protected void registerGoals() {
        this.boltAttack = new RangedRogueAndroid.BoltAttackGoal(this);
        this.runFromMelee = new RangedRogueAndroid.RunFromMeleeGoal(this);

        // A lower number wins when goals share a flag, so retreating at 2 takes MOVE over
        // attacking at 3, and strolling only runs when neither holds it.
        this.goalSelector.addGoal(1, new FloatGoal(this));
        this.goalSelector.addGoal(2, this.runFromMelee);
        this.goalSelector.addGoal(3, this.boltAttack);
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, LivingEntity.class, 8.0F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));

        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class, 0, true, true,
                this::isTarget));

        this.registerPathGoal(4);
    }

    @Override
    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {
        super.populateDefaultEquipmentSlots(random, difficulty);

        // The gun depends on android level and legendary status. A drop chance of 0 stops the
        // normal equipment drop, and dropCustomDeathLoot decides weapon drops instead.
        ItemStack gun = RogueAndroidLoot.randomWeapon(random, this.getAndroidLevel(), this.isLegendary());
        this.setItemSlot(EquipmentSlot.MAINHAND, gun);
        this.setDropChance(EquipmentSlot.MAINHAND, 0f);
    }

    @Nullable
    private ItemEnergyWeapon weapon() {
        // Any item that is not an energy weapon gives null, which turns off both shooting and
        // combat tuning.
        return this.getMainHandItem().getItem() instanceof ItemEnergyWeapon w ? w : null;
    }

    private void updateCombat() {
        ItemEnergyWeapon w = weapon();
        if (w == null || this.boltAttack == null) {
            return;
        }

        ItemStack stack = this.getMainHandItem();
        // Chase stops 2 blocks inside weapon range. Range 20 gives chase 18 and follow range 18;
        // range 6 gives chase 4, but follow range is floored at 8. The minDistance set below is 0
        // for shotguns, which disables RunFromMeleeGoal through its canUse check.
        this.boltAttack.maxChaseDistance = w.range(stack) - 2f;
        this.getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(Math.max(8f, w.range(stack) - 2f));

        // Snipers keep their distance, shotguns never back away, everything else keeps a little room.
        this.runFromMelee.minDistance = stack.is(ItemRegistry.ITEM_ION_SNIPER.get()) ? 16 :
                stack.is(ItemRegistry.ITEM_PLASMA_SHOTGUN.get()) ? 0 : 3;
    }

    void shoot(LivingEntity target, Vec3 lastSeen) {
        ItemEnergyWeapon w = weapon();
        if (w == null || !(this.level() instanceof ServerLevel server)) {
            return;
        }

        // Difficulty id runs from 0 on Peaceful to 3 on Hard. Damage is the clamped difficulty
        // part plus a level part plus 0.3 if legendary: Hard with level 3, not legendary, gives
        // 0.6 + 0.4 = 1.0.
        int difficulty = server.getDifficulty().getId();
        float damage = Mth.clamp(0.2f * difficulty, 0, 0.6f)
                + this.getAndroidLevel() * 0.13333334f + (this.isLegendary() ? 0.3f : 0f);
        // Aims at half the target's height above its last seen position.
        Vec3 aim = lastSeen.add(0, target.getBbHeight() * 0.5, 0);

        // The last argument goes from 3 on Peaceful down to 0 on Hard.
        w.fireFromMob(server, this, this.getMainHandItem(), aim, damage, 3 - difficulty);
        this.swing(InteractionHand.MAIN_HAND);
        // The next delay is the cooldown times 1 on Hard, 1.5 on Normal and 2 on Easy, so a
        // cooldown of 10 on Easy waits 20 ticks.
        if (this.boltAttack == null) {
            return;
        }

        // Guns are a little faster on harder worlds.
        this.boltAttack.delay = (int) (w.cooldown(this.getMainHandItem()) * (1f + (3 - difficulty) * 0.5f));
    }

    @Override
    public void tick() {
        super.tick();
        // Runs at ticks 1, 21, 41 and so on. Until the first run, the goals keep their defaults of
        // 15 and 3.
        if (!this.level().isClientSide() && this.tickCount % 20 == 1) {
            this.updateCombat();
        }
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
        super.dropCustomDeathLoot(level, source, killedByPlayer);
        if (!GarneVexConfig.ROGUE_ANDROID_DROPS.get()) {
            return;
        }

        // nextInt(2) drops zero or one energy pack.
        int packs = this.getRandom().nextInt(2);
        for (int i = 0; i < packs; i++) {
            this.spawnAtLocation(level, new ItemStack(ItemRegistry.ITEM_ENERGY_PACK.get()));
        }

        this.dropPart(level, killedByPlayer, 0.15f, true);

        // The weapon drops only on a player kill with the config on: always for a legendary,
        // otherwise 5 in 400, which is 1.25%. A copy is dropped because the mob keeps its own
        // stack.
        if (killedByPlayer && GarneVexConfig.ROGUE_ANDROID_DROP_WEAPONS.get()
                && (this.getRandom().nextInt(400) < 5 || this.isLegendary())
                && !this.getMainHandItem().isEmpty()) {
            this.spawnAtLocation(level, this.getMainHandItem().copy());
        }
    }

    /**
     * Holds MOVE and LOOK. Its delay starts at -1, so the first tick with the target in sight
     * fires at once.
     */
    static final class BoltAttackGoal extends Goal {
        private final RangedRogueAndroid mob;
        float maxChaseDistance = 15f;
        int delay = -1;
        private int patience;
        /**
         * Target position from the previous tick, taken while it was in sight, and kept for up to
         * 60 ticks once sight is lost.
         */
        private Vec3 lastSeen;

        BoltAttackGoal(RangedRogueAndroid mob) {
            this.mob = mob;
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.mob.getTarget();
            // There is no range check, so the goal runs whenever a live target exists.
            return target != null && target.isAlive();
        }

        @Override
        public void stop() {
            // Clearing delay means the next engagement starts with a shot ready.
            this.delay = -1;
            this.patience = 0;
            this.lastSeen = null;
            this.mob.getNavigation().stop();
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            // Makes the delay and patience counters step once per game tick.
            return true;
        }

        @Override
        public void tick() {
            LivingEntity target = this.mob.getTarget();
            if (target == null) {
                return;
            }

            boolean canSee = this.mob.getSensing().hasLineOfSight(target);
            if (canSee) {
                // Keep pursuing for a moment when the target gets behind cover.
                this.lastSeen = new Vec3(target.xo, target.yo, target.zo);
                this.patience = 60;
            } else if (this.patience > 0) {
                this.patience--;
            } else {
                this.lastSeen = null;
            }

            double distanceSq = this.mob.distanceToSqr(target);
            // Moves while the target is out of sight or beyond maxChaseDistance, and otherwise
            // stands still. Once patience runs out, lastSeen is null and the mob paths to the
            // target's real position.
            if (!canSee || distanceSq > this.maxChaseDistance * this.maxChaseDistance) {
                Vec3 goal = this.lastSeen != null ? this.lastSeen : target.position();
                this.mob.getNavigation().moveTo(goal.x, goal.y, goal.z, 1);
            } else {
                this.mob.getNavigation().stop();
            }

            this.mob.getLookControl().setLookAt(target, 30, 30);

            // The delay counts down even out of sight. lastSeen is set on every sighted tick, so
            // in practice a shot needs only sight and an expired delay. If shoot returns early,
            // delay stays 0 and a shot is tried every tick.
            if (this.delay > 0) {
                this.delay--;
            } else if (canSee && this.lastSeen != null) {
                this.mob.shoot(target, this.lastSeen);
            }
        }
    }

    static final class RunFromMeleeGoal extends Goal {
        private final RangedRogueAndroid mob;
        float minDistance = 3;
        private Vec3 destination;

        RunFromMeleeGoal(RangedRogueAndroid mob) {
            this.mob = mob;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = this.mob.getTarget();
            // Starts only when the current path has finished, and a minDistance of 0 turns the
            // goal off.
            if (target == null || !this.mob.getNavigation().isDone() || this.minDistance <= 0) {
                return false;
            }

            double distanceSq = this.mob.distanceToSqr(target);
            double minSq = this.minDistance * this.minDistance;
            // The 4 is a margin on squared distance. With minDistance 3 (minSq 9), the mob
            // retreats only when distSq is below 5, about 2.24 blocks.
            if (distanceSq + 4 >= minSq) {
                return false;
            }

            // Horizontal flee reach is the floored root of the gap plus 1. With minDistance 16 at
            // distance 10, the root of 156 is 12.49, giving 13, with vertical spread 4, away from
            // the target.
            this.destination = DefaultRandomPos.getPosAway(this.mob, (int) Math.sqrt(minSq - distanceSq) + 1, 4, target.position());
            return this.destination != null;
        }

        @Override
        public void start() {
            // canUse has just set destination to a non-null value.
            this.mob.getNavigation().moveTo(this.destination.x, this.destination.y, this.destination.z, 1);
        }

        @Override
        public boolean canContinueToUse() {
            // Distance is not checked again, so the retreat runs until the path ends.
            return !this.mob.getNavigation().isDone();
        }
    }
}
