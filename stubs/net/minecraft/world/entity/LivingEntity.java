// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * An entity with health, attributes, effects, equipment and item use. Damage, death, jumps and falls
 * post the loader's events on the game bus.
 */
public abstract class LivingEntity extends Entity implements ItemOwner {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** The equipment whose attribute modifiers are on, as it was last tick. */
    private final EnumMap<EquipmentSlot, ItemStack> worn = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    public int hurtTime;
    public int hurtDuration;
    public int deathTime;
    protected float lastHurt;
    protected boolean dead;
    protected boolean jumping;
    private int noJumpDelay;
    public float xxa;
    public float yya;
    public float zza;
    private float speed;
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm;
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerMemoryTime;
    private LivingEntity lastHurtMob;
    private DamageSource lastDamageSource;
    public float yBodyRot;
    public float yHeadRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION).add(Attributes.STEP_HEIGHT)
                .add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.FALL_DAMAGE_MULTIPLIER).add(Attributes.JUMP_STRENGTH);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    // ---- attributes ----

    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public double getAttributeBaseValue(Holder<Attribute> attribute) { return attributes.getBaseValue(attribute); }

    /**
     * Unlike the game, where reading an attribute the entity's map lacks throws, this stub falls
     * back to the attribute's default value, so health, armour, gravity and the like never fail
     * here.
     */
    private double attr(Holder<Attribute> attribute) {
        return attributes.hasAttribute(attribute) ? attributes.getValue(attribute) : attribute.value().getDefaultValue();
    }

    // ---- health ----

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }
    public float getMaxHealth() { return (float) attr(Attributes.MAX_HEALTH); }
    public float getAbsorptionAmount() { return absorptionAmount; }
    public void setAbsorptionAmount(float amount) { absorptionAmount = Mth.clamp(amount, 0.0F, (float) attr(Attributes.MAX_ABSORPTION)); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    public void heal(float amount) {
        // Unlike NeoForge, no LivingHealEvent is posted first, so listeners cannot change or
        // cancel the amount.
        if (health > 0.0F) setHealth(health + amount);
    }

    public int getArmorValue() { return Mth.floor(attr(Attributes.ARMOR)); }

    // ---- damage and death ----

    /** Damage on the server: posts LivingIncomingDamageEvent, applies armour and effects, then LivingDamageEvent.Post; death follows at 0 health. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // This stub has no shield blocking and no totem check before death, both of which the
        // game's damage path has.
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = Math.max(0.0F, incoming.getAmount());
        boolean fresh = true;
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) return false;
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(level, source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity living && attacker != this) setLastHurtByMob(living);
        if (attacker instanceof Player player) setLastHurtByPlayer(player);
        if (fresh) {
            Entity direct = source.getDirectEntity();
            if (direct != null && !source.is(DamageTypeTags.NO_KNOCKBACK)) {
                double dx = direct.getX() - getX(), dz = direct.getZ() - getZ();
                if (dx * dx + dz * dz > 1.0E-8) knockback(0.4, dx, dz);
            }
            hurtMarked = true;
        }
        if (isDeadOrDying()) {
            die(source);
        } else if (fresh) {
            SoundEvent hurtSound = getHurtSound(source);
            if (hurtSound != null) playSound(hurtSound, 1.0F, 1.0F);
        }
        lastDamageSource = source;
        return true;
    }

    public boolean hurt(DamageSource source, float amount) { return level() instanceof ServerLevel server && hurtServer(server, source, amount); }

    /** Armour, resistance and absorption reduce the damage; the rest is taken from health. */
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) return;
        float original = amount;
        // The game's armour formula also weighs armour toughness against the damage and keeps at
        // least a fifth of the armour's effect; this stub takes a flat 4% per point, wears no
        // armour down and applies no protection enchantments.
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            // Each armour point takes off 4%, up to 80% at 20 points.
            amount *= 1.0F - Math.min(20, getArmorValue()) * 0.04F;
        }
        // The game skips resistance for damage tagged BYPASSES_RESISTANCE; this stub checks
        // BYPASSES_INVULNERABILITY instead.
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        // Each resistance level takes off a fifth.
        if (resistance != null && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) amount *= Math.max(0.0F, 1.0F - (resistance.getAmplifier() + 1) * 0.2F);
        float inflicted = amount;
        float absorbed = Math.min(absorptionAmount, amount);
        setAbsorptionAmount(absorptionAmount - absorbed);
        amount -= absorbed;
        float before = health;
        if (amount > 0.0F) setHealth(health - amount);
        float healthDamage = before - health;
        if (this instanceof Player player) player.causeFoodExhaustion(source.getFoodExhaustion());
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, original, inflicted, healthDamage));
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - attr(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        hurtMarked = true;
        // Pushed away from the source (x, z point toward it), with a small hop when standing.
        Vec3 dm = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        // The game lifts a standing entity by the smaller of 0.4 and half its old upward speed
        // plus the strength; with strength 0.4 from rest that is 0.4, where this stub gives 0.1 +
        // 0.2 = 0.3. The game also posts NeoForge's LivingKnockBackEvent, which this stub does
        // not.
        double up = onGround() ? Math.max(dm.y, 0.1 + strength * 0.5) : dm.y;
        setDeltaMovement(dm.x * 0.5 - push.x, up, dm.z * 0.5 - push.z);
    }

    /** Posts LivingDeathEvent; unless cancelled the entity dies and drops its loot. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        Entity killer = source.getEntity();
        if (killer instanceof LivingEntity living) living.lastHurtMob = this;
        if (level() instanceof ServerLevel server) dropAllDeathLoot(server, source);
        setPose(Pose.DYING);
        level().broadcastEntityEvent(this, (byte) 3);
        SoundEvent deathSound = getDeathSound();
        if (deathSound != null) playSound(deathSound, 1.0F, 1.0F);
    }

    /**
     * Unlike NeoForge, drops and experience here go out without LivingDropsEvent or
     * LivingExperienceDropEvent, and no loot table is rolled: only what subclasses drop in
     * dropCustomDeathLoot and dropEquipment.
     */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        boolean killedByPlayer = lastHurtByPlayerMemoryTime > 0 || source.getEntity() instanceof Player;
        dropCustomDeathLoot(level, source, killedByPlayer);
        dropEquipment(level);
        int xp = getExperienceReward(level, source.getEntity());
        if (xp > 0 && killedByPlayer) ExperienceOrb.award(level, position(), xp);
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) { }

    protected void dropEquipment(ServerLevel level) { }

    protected int getExperienceReward(ServerLevel level, Entity killer) { return 0; }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide() && !isRemoved()) remove(RemovalReason.KILLED);
    }

    public DamageSource getLastDamageSource() { return lastDamageSource; }
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public Player getLastHurtByPlayer() { return lastHurtByPlayer; }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public void setLastHurtByPlayer(Player player) {
        lastHurtByPlayer = player;
        lastHurtByPlayerMemoryTime = 100;
    }

    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }

    // ---- falls and jumps ----

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, fallDistance, multiplier));
        if (event.isCanceled()) return false;
        // The game gives no damage to types in the fall_damage_immune tag and plays a fall sound;
        // this stub does neither.
        int damage = Mth.ceil((event.getDistance() - attr(Attributes.SAFE_FALL_DISTANCE)) * event.getDamageMultiplier() * attr(Attributes.FALL_DAMAGE_MULTIPLIER));
        if (damage <= 0 || !(level() instanceof ServerLevel server)) return false;
        hurtServer(server, source, damage);
        return true;
    }

    public void setJumping(boolean jumping) { this.jumping = jumping; }

    protected float getJumpPower() {
        // The game adds the Jump Boost effect's 0.1 per level to this; this stub doesn't.
        return (float) attr(Attributes.JUMP_STRENGTH) * level().getBlockState(getOnPos()).getBlock().getJumpFactor();
    }

    /** Jumps: upward motion from the jump strength; posts LivingJumpEvent. */
    public void jumpFromGround() {
        float power = getJumpPower();
        if (power <= 1.0E-5F) return;
        Vec3 dm = getDeltaMovement();
        setDeltaMovement(dm.x, Math.max(power, dm.y), dm.z);
        if (isSprinting()) {
            float yaw = getYRot() * ((float) Math.PI / 180F);
            addDeltaMovement(new Vec3(-Mth.sin(yaw) * 0.2, 0.0, Mth.cos(yaw) * 0.2));
        }
        needsSync = true;
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    @Override public float maxUpStep() { return (float) attr(Attributes.STEP_HEIGHT); }

    @Override public double getGravity() { return isNoGravity() ? 0.0 : attr(Attributes.GRAVITY); }

    // ---- effects ----

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(key(effect)); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(key(effect)); }
    /**
     * Always true here; the game refuses some effects for entity types in certain tags, and
     * NeoForge posts MobEffectEvent.Applicable.
     */
    public boolean canBeAffected(MobEffectInstance instance) { return true; }

    private static Holder<MobEffect> key(Holder<MobEffect> effect) {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect.value());
    }

    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    public boolean addEffect(MobEffectInstance instance, Entity source) {
        if (!canBeAffected(instance)) return false;
        Holder<MobEffect> k = key(instance.getEffect());
        MobEffectInstance existing = activeEffects.get(k);
        if (existing == null) {
            activeEffects.put(k, instance);
            instance.getEffect().value().addAttributeModifiers(attributes, instance.getAmplifier());
            instance.getEffect().value().onEffectStarted(this, instance.getAmplifier());
            return true;
        }
        if (existing.update(instance)) {
            existing.getEffect().value().addAttributeModifiers(attributes, existing.getAmplifier());
            return true;
        }
        return false;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(key(effect));
        if (removed == null) return false;
        removed.getEffect().value().removeAttributeModifiers(attributes);
        return true;
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        for (Holder<MobEffect> e : List.copyOf(activeEffects.keySet())) removeEffect(e);
        return true;
    }

    protected void tickEffects() {
        for (Map.Entry<Holder<MobEffect>, MobEffectInstance> e : List.copyOf(activeEffects.entrySet())) {
            boolean active = level() instanceof ServerLevel server ? e.getValue().tickServer(server, this) : e.getValue().tickClient();
            if (!active && activeEffects.get(e.getKey()) == e.getValue()) removeEffect(e.getKey());
        }
    }

    // ---- equipment and hands ----

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public boolean isHolding(Item item) { return getMainHandItem().is(item) || getOffhandItem().is(item); }
    /**
     * Fixed here; in the game LivingEntity leaves this to subclasses, and players and mobs can be
     * left-handed.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    public void swing(InteractionHand hand) {
        // The stub uses a fixed six-tick swing that may restart after three; the game's swing
        // length changes with Haste and Mining Fatigue.
        if (!swinging || swingTime >= 3 || swingTime < 0) {
            swingTime = -1;
            swinging = true;
            swingingArm = hand;
        }
    }

    protected void updateSwingTime() {
        if (swinging) {
            swingTime++;
            if (swingTime >= 6) {
                swingTime = 0;
                swinging = false;
            }
        } else {
            swingTime = 0;
        }
    }

    // ---- item use ----

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        // No NeoForge LivingEntityUseItemEvent is posted on start, tick, stop or finish anywhere
        // in this stub's use cycle.
        useItem = stack;
        useItemRemaining = stack.getUseDuration(this);
        usedHand = hand;
    }

    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public int getTicksUsingItem() { return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0; }
    public InteractionHand getUsedItemHand() { return usedHand; }

    /** Each tick of use: the item's onUseTick; when the duration runs out the use completes. */
    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        ItemStack inHand = getItemInHand(usedHand);
        if (!ItemStack.isSameItem(inHand, useItem)) {
            stopUsingItem();
            return;
        }
        useItem = inHand;
        useItem.getItem().onUseTick(level(), this, useItem, useItemRemaining);
        if (--useItemRemaining == 0 && !level().isClientSide()) completeUsingItem();
    }

    protected void completeUsingItem() {
        if (!isUsingItem()) return;
        InteractionHand hand = usedHand;
        ItemStack result = useItem.getItem().finishUsingItem(useItem, level(), this);
        if (result != useItem) setItemInHand(hand, result);
        stopUsingItem();
    }

    /** The user lets go: the item's releaseUsing with the ticks left. */
    public void releaseUsingItem() {
        if (isUsingItem()) useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    // ---- ticking and movement ----

    @Override
    public void tick() {
        super.tick();
        updateWornModifiers();
        if (!level().isClientSide()) tickEffects();
        updatingUsingItem();
        updateSwingTime();
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerMemoryTime > 0 && --lastHurtByPlayerMemoryTime == 0) lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (!isRemoved()) aiStep();
        if (isDeadOrDying()) tickDeath();
    }

    @Override
    protected void onBelowWorld() {
        if (level() instanceof ServerLevel server) hurtServer(server, damageSources().fellOutOfWorld(), 4.0F);
    }

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        if (isDeadOrDying()) {
            jumping = false;
            xxa = zza = 0.0F;
        }
        if (jumping && (isInWater() || isInLava())) {
            // swims up
            addDeltaMovement(new Vec3(0, 0.04, 0));
        } else if (jumping && onGround() && noJumpDelay == 0) {
            jumpFromGround();
            noJumpDelay = 10;
        }
        xxa *= 0.98F;
        zza *= 0.98F;
        if (!level().isClientSide() && !isDeadOrDying()) serverAiStep();
        travel(new Vec3(xxa, yya, zza));
    }

    protected void serverAiStep() { }

    /** Equipment that changed since the last tick takes its attribute modifiers off, and what is worn now puts its own on. */
    private void updateWornModifiers() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack before = worn.getOrDefault(slot, ItemStack.EMPTY), now = getItemBySlot(slot);
            if (ItemStack.isSameItemSameComponents(before, now)) continue;
            wornModifiers(before, slot, false);
            wornModifiers(now, slot, true);
            worn.put(slot, now.copy());
        }
    }

    private void wornModifiers(ItemStack stack, EquipmentSlot slot, boolean on) {
        ItemAttributeModifiers modifiers = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (modifiers == null) return;
        for (ItemAttributeModifiers.Entry entry : modifiers.modifiers()) {
            AttributeInstance instance = entry.slot() == slot ? getAttribute(entry.attribute()) : null;
            if (instance == null) continue;
            if (on) instance.addOrUpdateTransientModifier(entry.modifier());
            else instance.removeModifier(entry.modifier().id());
        }
    }

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    protected float getFlyingSpeed() { return 0.02F; }

    /** Moves by input and delta movement; friction from the block below, gravity, air drag; in a fluid its drag and a quarter of the gravity. */
    public void travel(Vec3 input) {
        if (isInWater() || isInLava()) {
            moveRelative(0.02F, input);
            move(MoverType.SELF, getDeltaMovement());
            // In water the game's drag depends on sprinting, Depth Strider and Dolphin's Grace,
            // and its gravity there is a sixteenth, not a quarter; only lava uses the quarter in
            // the game.
            Vec3 dm = getDeltaMovement().scale(isInWater() ? 0.8 : 0.5);
            setDeltaMovement(dm.x, dm.y - getGravity() / 4, dm.z);
            return;
        }
        float friction = onGround() ? level().getBlockState(BlockPos.containing(getX(), getBoundingBox().minY - 0.5, getZ())).getBlock().getFriction() : 1.0F;
        float inertia = friction * 0.91F;
        // On slippery ground the push is weaker; in the air only a small steering push applies.
        float grip = 0.6F / friction;
        float speed = onGround() ? getSpeed() * grip * grip * grip : getFlyingSpeed();
        moveRelative(speed, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 dm = getDeltaMovement();
        // Levitation and Slow Falling, which change this gravity step in the game, have no effect
        // here.
        double y = dm.y - getGravity();
        setDeltaMovement(dm.x * inertia, y * 0.98, dm.z * inertia);
    }

    /** Adds the input, scaled to the speed and turned to the entity's yaw, to the delta movement. */
    public void moveRelative(float speed, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1.0 ? input.normalize() : input).scale(speed);
        float sin = Mth.sin(getYRot() * ((float) Math.PI / 180F)), cos = Mth.cos(getYRot() * ((float) Math.PI / 180F));
        addDeltaMovement(new Vec3(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    public boolean canAttack(LivingEntity target) { return !(target instanceof Player p && (p.isCreative() || p.isSpectator())) && target.isAlive(); }

    public boolean isBaby() { return false; }
    /**
     * Both fixed false: the game's isSleeping checks for a sleeping position and onClimbable
     * checks the block at the feet for climbables such as ladders and vines.
     */
    public boolean isSleeping() { return false; }
    public boolean onClimbable() { return false; }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public float getVisualRotationYInDegrees() { return yBodyRot; }
    @Override public LivingEntity asLivingEntity() { return this; }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", health);
        output.putFloat("AbsorptionAmount", absorptionAmount);
        output.putShort("HurtTime", (short) hurtTime);
        output.putShort("DeathTime", (short) deathTime);
        // The game writes attributes and active_effects as lists of entries carrying an id,
        // attributes with their modifiers; this stub writes maps keyed by id with base values
        // only, so saves from the two differ.
        if (!activeEffects.isEmpty()) {
            ValueOutput effects = output.child("active_effects");
            for (MobEffectInstance e : activeEffects.values()) {
                Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value());
                if (id == null) continue;
                ValueOutput one = effects.child(id.toString());
                one.putInt("duration", e.getDuration());
                one.putInt("amplifier", e.getAmplifier());
                one.putBoolean("ambient", e.isAmbient());
                one.putBoolean("show_particles", e.isVisible());
                one.putBoolean("show_icon", e.showIcon());
            }
        }
        ValueOutput equip = output.child("equipment");
        for (Map.Entry<EquipmentSlot, ItemStack> e : equipment.entrySet()) {
            if (!e.getValue().isEmpty()) equip.store(e.getKey().getName(), ItemStack.CODEC, e.getValue());
        }
        ValueOutput attrs = output.child("attributes");
        for (Attribute a : BuiltInRegistries.ATTRIBUTE) {
            Holder<Attribute> h = BuiltInRegistries.ATTRIBUTE.wrapAsHolder(a);
            if (attributes.hasAttribute(h)) attrs.putDouble(BuiltInRegistries.ATTRIBUTE.getKey(a).toString(), attributes.getBaseValue(h));
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        input.child("attributes").ifPresent(attrs -> {
            for (String key : attrs.keySet()) {
                Identifier id = Identifier.tryParse(key);
                Attribute a = id == null ? null : BuiltInRegistries.ATTRIBUTE.getValue(id);
                AttributeInstance i = a == null ? null : getAttribute(BuiltInRegistries.ATTRIBUTE.wrapAsHolder(a));
                if (i != null) i.setBaseValue(attrs.getDoubleOr(key, i.getBaseValue()));
            }
        });
        setAbsorptionAmount(input.getFloatOr("AbsorptionAmount", 0.0F));
        health = Mth.clamp(input.getFloatOr("Health", getMaxHealth()), 0.0F, getMaxHealth());
        hurtTime = input.getIntOr("HurtTime", 0);
        deathTime = input.getIntOr("DeathTime", 0);
        input.child("active_effects").ifPresent(effects -> {
            for (String key : effects.keySet()) {
                Identifier id = Identifier.tryParse(key);
                MobEffect effect = id == null ? null : BuiltInRegistries.MOB_EFFECT.getValue(id);
                if (effect == null) continue;
                effects.child(key).ifPresent(one -> addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect),
                        one.getIntOr("duration", 0), one.getIntOr("amplifier", 0), one.getBooleanOr("ambient", false),
                        one.getBooleanOr("show_particles", true), one.getBooleanOr("show_icon", true))));
            }
        });
        input.child("equipment").ifPresent(equip -> {
            for (EquipmentSlot slot : EquipmentSlot.values()) equip.read(slot.getName(), ItemStack.CODEC).ifPresent(s -> setItemSlot(slot, s));
        });
    }
}
