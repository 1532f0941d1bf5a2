// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity;

import java.util.EnumMap;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A living entity run by goals: movement, looking, targets, home area, equipment drops. */
public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    private final Sensing sensing;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean aggressive;
    private boolean noAi;
    private final EnumMap<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private BlockPos homePosition = BlockPos.ZERO;
    private int homeRadius = -1;
    public int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        this.sensing = new Sensing(this);
        if (!level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() { return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0); }

    protected void registerGoals() { }

    /**
     * This stub builds a plain PathNavigation, while the game's Mob creates a ground navigation
     * here.
     */
    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }

    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public MoveControl getMoveControl() { return moveControl; }
    public JumpControl getJumpControl() { return jumpControl; }
    public Sensing getSensing() { return sensing; }
    public GoalSelector getGoalSelector() { return goalSelector; }
    public GoalSelector getTargetSelector() { return targetSelector; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public boolean isAggressive() { return aggressive; }
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public void setZza(float zza) { this.zza = zza; }
    public void setXxa(float xxa) { this.xxa = xxa; }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        setZza(speed);
    }

    /** Goals, then navigation, movement, looking and jumping, once per server tick. */
    @Override
    protected void serverAiStep() {
        if (noAi) return;
        sensing.tick();
        targetSelector.tick();
        // Every tick here runs full goal selection on both selectors; the game's Mob does full
        // selection only on alternate ticks and otherwise just ticks the goals already running.
        goalSelector.tick();
        navigation.tick();
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && isAlive() && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -getAmbientSoundInterval();
            SoundEvent sound = getAmbientSound();
            if (sound != null) playSound(sound, 1.0F, 1.0F);
        }
        if (target != null && !target.isAlive()) target = null;
    }

    public int getAmbientSoundInterval() { return 80; }
    protected SoundEvent getAmbientSound() { return null; }

    /** Called once when the mob is spawned (not when loaded): fills its equipment. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData groupData) {
        // Only equipment is handled here; the game's Mob also gives a random permanent
        // follow-range bonus and sometimes makes the mob left-handed.
        populateDefaultEquipmentSlots(level.getRandom(), difficulty);
        return groupData;
    }

    protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) { }

    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085F); }

    /** Drops each equipped item with its slot's drop chance (chance above 1 drops it undamaged). */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = getDropChance(slot);
            // Unlike the game, this stub skips the check for enchantments that block equipment
            // drops, and it never randomizes the damage of dropped items when the chance is 1 or
            // below.
            if (!stack.isEmpty() && chance > 0 && (killedByPlayer || chance > 1.0F) && random.nextFloat() < chance) {
                spawnAtLocation(level, stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public boolean removeWhenFarAway(double distanceSq) { return true; }
    public boolean requiresCustomPersistence() { return false; }

    /** Whether the mob would fit here without colliding. */
    public boolean checkSpawnObstruction(LevelReader level) { return level instanceof Level l && l.noCollision(this); }

    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) { return true; }

    /** Spawn effect (particles); nothing is drawn by the stand-in. */
    public void spawnAnim() { level().broadcastEntityEvent(this, (byte) 20); }

    // ---- home area ----

    public void setHomeTo(BlockPos pos, int radius) {
        homePosition = pos.immutable();
        homeRadius = radius;
    }

    public BlockPos getHomePosition() { return homePosition; }
    public int getHomeRadius() { return homeRadius; }
    public boolean hasHome() { return homeRadius != -1; }
    public void clearHome() { homeRadius = -1; }
    public boolean isWithinHome() { return isWithinHome(blockPosition()); }
    public boolean isWithinHome(BlockPos pos) { return homeRadius == -1 || homePosition.distSqr(pos) < (double) homeRadius * homeRadius; }

    // ---- interaction and combat ----

    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        // The game's Mob handles leads and name tags before handing over to mobInteract; this stub
        // goes straight to it.
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** A melee hit with the attack damage attribute. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hurt = target.hurtServer(level, damageSources().mobAttack(this), damage);
        if (hurt) {
            setLastHurtMob(target);
            if (target instanceof LivingEntity living) {
                float yaw = getYRot() * ((float) Math.PI / 180F);
                // This stub always adds a push of strength 0.4, while the game's Mob adds a push
                // only when the attack knockback attribute or enchantments give one.
                living.knockback(0.4, Math.sin(yaw), -Math.cos(yaw));
            }
        }
        return hurt;
    }

    /**
     * Records nothing in this stub, while the game's living entities remember the last entity they
     * hurt.
     */
    private void setLastHurtMob(Entity target) { }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        double reach = getBbWidth() * 2.0F * getBbWidth() * 2.0F + target.getBbWidth();
        return distanceToSqr(target.getX(), target.getY(), target.getZ()) <= reach;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("PersistenceRequired", persistenceRequired);
        output.putBoolean("NoAI", noAi);
        if (hasHome()) {
            output.putInt("home_radius", homeRadius);
            output.putLong("home_pos", homePosition.asLong());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        persistenceRequired = input.getBooleanOr("PersistenceRequired", false);
        noAi = input.getBooleanOr("NoAI", false);
        homeRadius = input.getIntOr("home_radius", -1);
        homePosition = BlockPos.of(input.getLongOr("home_pos", 0L));
    }
}
