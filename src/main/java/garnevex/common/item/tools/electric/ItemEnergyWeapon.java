package garnevex.common.item.tools.electric;

import java.util.List;

import javax.annotation.Nullable;

import garnevex.common.entity.PlasmaBolt;
import garnevex.common.entity.RogueAndroidLoot;
import garnevex.common.item.weapon.WeaponModuleEffect;
import garnevex.common.item.weapon.WeaponModuleSlot;
import garnevex.common.item.weapon.WeaponModules;
import garnevex.core.android.AndroidAbilities;
import garnevex.core.capability.types.energy.CapabilityEnergyStorage;
import garnevex.core.capability.types.itemstack.ItemStackEnergyStorage;
import garnevex.registry.DataComponentRegistry;
import garnevex.registry.SoundRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

public class ItemEnergyWeapon extends ItemElectric {
    private final WeaponStats stats;

    public ItemEnergyWeapon(Item.Properties properties, WeaponStats stats) {
        // Weapons hold one per stack, since heat, energy and modules are stored on each stack.
        super(properties.stacksTo(1), true, stats.capacity(), true, false);
        this.stats = stats;
    }

    public WeaponStats getStats() {
        return stats;
    }

    /**
     * The combined effect of every module installed in the weapon.
     */
    public WeaponModuleEffect modules(ItemStack stack) {
        return WeaponModules.combined(stack);
    }

    // the shared formulas ---------------------------------------------------

    /**
     * Per-shot damage before the target's defences: base damage x modules x
     * the legendary damage multiplier.
     */
    public float damage(ItemStack stack) {
        return stats.damage() * modules(stack).damage() * RogueAndroidLoot.multiplier(stack, "CustomDamageMultiply");
    }

    /** FE per shot after modules. */
    public int energyPerShot(ItemStack stack) {
        return Math.round(stats.energyPerShot() * modules(stack).energy());
    }

    /** Ticks between shots after modules and the legendary speed multiplier, at least 1. */
    public int cooldown(ItemStack stack) {
        // Clamped to at least 1 tick. This keeps shots paced and stops the DPS and fire-rate
        // tooltip lines from dividing by zero.
        return Math.max(1, Math.round(stats.cooldown() * modules(stack).cooldown()
                * RogueAndroidLoot.multiplier(stack, "CustomSpeedMultiply")));
    }

    /** Effective range: base x modules x legendary range multiplier. */
    public float range(ItemStack stack) {
        return stats.range() * modules(stack).range()
                * RogueAndroidLoot.multiplier(stack, "CustomRangeMultiply");
    }

    /**
     * Bolt colour — the module colour if one is set, else the weapon's own.
     */
    public int color(ItemStack stack) {
        int tint = modules(stack).color();
        // A negative module colour means no module tint is set.
        return tint >= 0 ? tint : stats.color();
    }

    /**
     * Scope zoom — an installed module's zoom wins over the weapon's built-in
     * one (0 = no scope).
     */
    public float zoom(ItemStack stack) {
        float optic = modules(stack).zoom();
        return optic > 0F ? optic : stats.zoom();
    }

    /**
     * Spread for this weapon's mode, with heat folded in, module accuracy
     * applied (plus the module hip spread when not zoomed) and scaled by the
     * legendary accuracy multiplier.
     */
    public float spread(ItemStack stack, boolean zoomed) {
        WeaponModuleEffect m = modules(stack);
        float base = stats.accuracy().spread(getHeat(stack), stats.maxHeat(), zoomed);
        float legendary = RogueAndroidLoot.multiplier(stack, "CustomAccuracyMultiply");
        // Zoomed shots scale only by zoomed accuracy. Hip shots scale by hip accuracy and also add
        // a flat hip spread before the legendary multiplier.
        return (zoomed ? base * m.zoomedAccuracy() : base * m.hipAccuracy() + m.hipSpread()) * legendary;
    }

    // energy ----------------------------------------------------------------

    @Override
    public CapabilityEnergyStorage getEnergyCap(ItemStack stack) {
        // a Battery module in the weapon supplies the energy
        NonNullList<ItemStack> modules = WeaponModules.get(stack);
        int slot = WeaponModuleSlot.BATTERY.index();
        ItemStack battery = modules.get(slot);

        if (battery.getItem() instanceof ItemBattery) {
            // A creative battery gives its own storage directly, with no write-back.
            if (((ItemBattery) battery.getItem()).getType() == ItemBattery.BatteryType.CREATIVE) {
                return ((ItemBattery) battery.getItem()).createEnergyStorage(battery);
            }
            // Edit a copy and write it back into the module slot on every change
            ItemStack load = battery.copy();
            return new ItemStackEnergyStorage(load, ((ItemBattery) battery.getItem()).getMaxStorage(), true, true) {
                @Override
                protected void onChange() {
                    super.onChange();
                    modules.set(slot, load);
                    WeaponModules.set(stack, modules);
                }
            };
        }

        // No battery module: use the weapon's own storage
        return super.getEnergyCap(stack);
    }

    @Override
    public EnergyHandler createItemAccessHandler(ItemAccess access) {
        // The access handler is built with the weapon's own max storage for both limits and 0 for
        // the last argument. It does not depend on which battery module is installed.
        return WeaponEnergyHandler.create(access, getMaxStorage(), getMaxStorage(), 0);
    }

    /**
     * Refill from an energy pack in the inventory. Returns whether anything
     * was loaded.
     */
    protected boolean tryReload(ServerLevel level, Player player, ItemStack stack, int needed) {
        // Creative players never reload, since canFire already lets them fire for free. An
        // overheated weapon can't take a pack until the lock clears.
        if (player.getAbilities().instabuild || isOverheated(stack)) return false;

        CapabilityEnergyStorage cap = getEnergyCap(stack);
        // Reloading is skipped when there is already enough energy for one shot. A null cap means
        // there is nothing to refill.
        if (cap == null || cap.getEnergyStored() >= needed) return false;

        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.getItem() instanceof ItemEnergyPack) {
                // The free space is worked out inside the loop, but the method returns after the
                // first pack it finds. Each call uses exactly one pack and gives at most
                // ItemEnergyPack.ENERGY, even if the pack holds more than there is room for.
                int space = cap.getMaxEnergyStored() - cap.getEnergyStored();
                cap.giveEnergy(Math.min(space, ItemEnergyPack.ENERGY));
                s.shrink(1);
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundRegistry.SOUND_WEAPON_RELOAD.get(), SoundSource.PLAYERS,
                        0.7F + player.getRandom().nextFloat() * 0.2F,
                        0.9F + player.getRandom().nextFloat() * 0.2F);
                // This cooldown is the reload delay. onUseTick checks it before trying to fire
                // again.
                player.getCooldowns().addCooldown(stack, 40);
                return true;
            }
        }
        return false;
    }

    @Override
    public int getNumOfLayers() {
        return 1;
    }

    @Override
    public int getColor(ItemStack itemStack, int layer) {
        // Tinted with the module colour, white otherwise
        return modules(itemStack).color() >= 0 ? modules(itemStack).color() : 0xFFFFFF;
    }

    // heat ------------------------------------------------------------------

    public float getHeat(ItemStack stack) {
        return stack.getOrDefault(DataComponentRegistry.WEAPON_HEAT.get(), 0F);
    }

    public void setHeat(ItemStack stack, float heat) {
        // Heat is kept in the range 0 to maxHeat + 1. The extra 1 lets a shot push heat to or past
        // maxHeat, so checkOverheat's ">= maxHeat" test can trigger.
        stack.set(DataComponentRegistry.WEAPON_HEAT.get(), Math.max(0F, Math.min(heat, stats.maxHeat() + 1)));
    }

    public boolean isOverheated(ItemStack stack) {
        return stack.getOrDefault(DataComponentRegistry.WEAPON_OVERHEATED.get(), false);
    }

    private void setOverheated(ItemStack stack, boolean overheated) {
        if (overheated) {
            stack.set(DataComponentRegistry.WEAPON_OVERHEATED.get(), true);
        } else {
            stack.remove(DataComponentRegistry.WEAPON_OVERHEATED.get());
        }
    }

    // use: hold to fire -------------------------------------------------------

    /**
     * Every energy weapon starts using on right-click; the shots are fired
     * from {@link #onUseTick}.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        player.startUsingItem(hand);
        // CONSUME keeps the hand in use so onUseTick runs each tick.
        return InteractionResult.CONSUME;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE; // the gun just sits in the hand
    }

    /**
     * Weapons never run out of "use"; the per-shot cooldown paces the fire
     * instead.
     */
    public int getUseDuration(ItemStack stack, LivingEntity living) {
        // 72000 ticks is one hour of held use, so onUseTick keeps running for as long as the
        // trigger is held.
        return 72000; // effectively endless — the cooldown paces the fire
    }

    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseTicks) {
        // Only the server fires
        if (!(level instanceof ServerLevel serverLevel) || !(user instanceof Player player)) return;
        // While on cooldown neither firing nor reloading happens.
        if (player.getCooldowns().isOnCooldown(stack)) return;
        // The reload is tried only when the weapon can't fire. On success it returns without
        // firing, because tryReload has already set a 40-tick cooldown.
        if (!canFire(stack, player) && tryReload(serverLevel, player, stack, energyPerShot(stack))) {
            // swapped a pack in — cooldown now paces the next shot, no same-tick
            // fire
            return;
        }
        // canFire is checked again because a failed or skipped reload leaves the weapon unable to
        // fire. In that case nothing happens and no cooldown is added.
        if (canFire(stack, player)) {
            fire(serverLevel, player, stack, player.getUsedItemHand());
            player.getCooldowns().addCooldown(stack, cooldown(stack));
        }
    }

    public boolean canFire(ItemStack stack, Player player) {
        if (isOverheated(stack) || player.isSpectator()) return false;
        if (player.getAbilities().instabuild) return true; // creative
        CapabilityEnergyStorage cap = getEnergyCap(stack);
        return cap != null && cap.getEnergyStored() >= energyPerShot(stack);
    }

    /** Server side: spend the energy, add heat, spawn the bolts, play the sound, check overheat. */
    protected void fire(ServerLevel level, Player player, ItemStack stack, InteractionHand hand) {
        if (!player.getAbilities().instabuild) {
            CapabilityEnergyStorage cap = getEnergyCap(stack);
            if (cap != null) {
                // Heat is added even if there is no cap. Creative players get neither energy cost
                // nor heat.
                cap.removeEnergy(energyPerShot(stack));
            }
            // add the heat of this shot
            setHeat(stack, stats.heat().next(getHeat(stack), stats.maxHeat()));
        }

        float spread = spread(stack, isZoomed(player, stack));
        spawnShot(level, player, hand, stack, stats.shots(), damage(stack), spread, range(stack), stats.boltSize());

        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                stats.sound().get(), SoundSource.PLAYERS,
                0.8F, 0.9F + player.getRandom().nextFloat() * 0.2F);

        // The overheat check comes after the shot, so the shot that reaches max heat still fires.
        checkOverheat(level, player, stack);
    }

    /**
     * Spawn {@code bolts} projectiles, splitting the damage evenly between
     * them.
     */
    protected void spawnShot(ServerLevel level, Player player, InteractionHand hand, ItemStack stack, int bolts,
                             float totalDamage, float spread, float range, float size) {
        // The total damage is split evenly. For example, 12 damage over 4 bolts gives 3 per bolt.
        // bolts must not be zero, or this becomes an infinity or NaN.
        float base = totalDamage / bolts;
        WeaponModuleEffect m = modules(stack);
        // the on-hit effects scale with the BASE gun damage, not modules or legendaries
        float e = stats.damage() / bolts;

        Vec3 src = getMuzzle(player, hand);
        // Aim from the muzzle at whatever the crosshair points at, so the bolt
        // lands under the crosshair.
        Vec3 pick = getAimPoint(player, range);
        // A point very close to the eye would give a skewed direction from the
        // muzzle; fall back to the plain look direction then.
        Vec3 aim = pick.distanceTo(player.getEyePosition()) < 1.5 ? player.getLookAngle() : pick.subtract(src).normalize();

        for (int i = 0; i < bolts; i++) {
            PlasmaBolt bolt = new PlasmaBolt(level, player, base, range, stats.knockback(), color(stack), size);
            bolt.setEffects(m.fireSeconds(), e * m.explosion(), e * m.heal(), m.ricochets());
            bolt.setPos(src.x, src.y, src.z);
            // Every bolt shares one aim vector. Only the spread passed here separates pellets from
            // each other.
            bolt.shoot(aim.x, aim.y, aim.z, stats.speed(), spread);
            level.addFreshEntity(bolt);
        }
    }

    /**
     * Mob-trigger fire. No player, no cap: the gun draws no energy, the
     * weapon fires with hip spread (a mob never scopes), and
     * {@code damageMul} scales the damage. Heat isn't added either.
     */
    public void fireFromMob(ServerLevel level, LivingEntity shooter, ItemStack stack, Vec3 target,
                            float damageMul, float extraSpread) {
        int bolts = stats.shots();
        // damageMul is applied to the whole shot before it is split between the bolts.
        float base = damage(stack) * damageMul / bolts;
        float e = stats.damage() / bolts; // on-hit effects stay at the BASE gun numbers
        WeaponModuleEffect m = modules(stack);

        // Mobs fire from 0.1 below the eyes, with no muzzle rig.
        Vec3 src = shooter.getEyePosition().add(0, -0.1, 0); // just below the eyes
        Vec3 aim = target.subtract(src).normalize();
        for (int i = 0; i < bolts; i++) {
            PlasmaBolt bolt = new PlasmaBolt(level, shooter, base, range(stack), stats.knockback(), color(stack),
                    stats.boltSize());
            bolt.setEffects(m.fireSeconds(), e * m.explosion(), e * m.heal(), m.ricochets());
            bolt.setPos(src.x, src.y, src.z);
            // Mobs always use hip spread, plus the caller's extra spread.
            bolt.shoot(aim.x, aim.y, aim.z, stats.speed(), spread(stack, false) + extraSpread);
            level.addFreshEntity(bolt);
        }
        level.playSound(null, shooter.getX(), shooter.getY(), shooter.getZ(),
                stats.sound().get(), SoundSource.HOSTILE,
                0.8F, 0.9F + shooter.getRandom().nextFloat() * 0.2F);
    }

    /** At max heat, either the Flash Cooling ability vents it instantly or the
     * weapon locks. */
    protected void checkOverheat(ServerLevel level, Player player, ItemStack stack) {
        // This returns early if the weapon is already locked, so the overheat sounds and the Flash
        // Cooling attempt happen only once per overheat.
        if (getHeat(stack) < stats.maxHeat() || isOverheated(stack)) return;
        if (AndroidAbilities.tryFlashCooling(player)) {
            // Flash Cooling vents the heat instead of locking the weapon
            setHeat(stack, 0F);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundRegistry.SOUND_WEAPON_OVERHEAT.get(), SoundSource.PLAYERS, 1F, 1F);
            return;
        }
        setOverheated(stack, true);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundRegistry.SOUND_WEAPON_OVERHEAT.get(), SoundSource.PLAYERS, 1F, 1F);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundRegistry.SOUND_WEAPON_OVERHEAT_ALARM.get(), SoundSource.PLAYERS, 1F, 1F);
    }

    /** First-person muzzle point — see {@link #getMuzzle(Player, InteractionHand, float, boolean, float)}. */
    public static Vec3 getMuzzle(Player player, InteractionHand hand) {
        return getMuzzle(player, hand, 1F);
    }

    /**
     * The first-person muzzle point, using the aim rig while the held weapon
     * is zoomed and the hip rig otherwise.
     *
     * @see #getMuzzle(Player, InteractionHand, float, boolean, float)
     */
    public static Vec3 getMuzzle(Player player, InteractionHand hand, float partialTick) {
        ItemStack gun = player.getItemInHand(hand);
        boolean zoomed = gun.getItem() instanceof ItemEnergyWeapon w && w.isZoomed(player, gun);
        // The two-argument overloads always use the first-person rigs.
        return getMuzzle(player, hand, partialTick, false, zoomed ? 1F : 0F);
    }

    /**
     * Muzzle point: {@code thirdPerson} picks the rig ({@link WeaponTuning#muzzle3p}
     * vs the viewmodel pair), and {@code aim} (0 = hip, 1 = zoomed) blends
     * the two viewmodel rigs linearly. The side offset follows the arm
     * holding the weapon in {@code hand}.
     */
    public static Vec3 getMuzzle(Player player, InteractionHand hand, float partialTick,
                                 boolean thirdPerson, float aim) {
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND
                ? player.getMainArm() : player.getMainArm().getOpposite();
        // Left-arm holders mirror the side offset.
        float side = arm == HumanoidArm.RIGHT ? 1F : -1F;

        Vec3 look = player.getViewVector(partialTick);
        // The cross product of look with world up gives the right vector. It goes to zero when the
        // player looks straight up or down.
        Vec3 right = look.cross(new Vec3(0, 1, 0));
        // looking straight up or down: derive "right" from the yaw instead
        if (right.lengthSqr() < 1.0E-6) {
            float yaw = player.getViewYRot(partialTick) * Mth.DEG_TO_RAD;
            // When looking straight up or down, the right vector is rebuilt from the yaw alone so
            // it stays horizontal.
            right = new Vec3(-Mth.cos(yaw), 0, -Mth.sin(yaw));
        }
        right = right.normalize();
        // Up is taken perpendicular to both right and look, so the down offset follows the
        // camera's pitch.
        Vec3 up = right.cross(look).normalize();

        ItemStack gun = player.getItemInHand(hand);
        WeaponTuning.Muzzle m;
        if (thirdPerson) {
            m = WeaponTuning.muzzle3p(gun);
        } else {
            WeaponTuning.Muzzle hip = WeaponTuning.muzzle(gun);
            WeaponTuning.Muzzle scoped = WeaponTuning.muzzleAim(gun);
            // aim = 0 gives the hip rig, 1 gives the scoped rig, and values in between blend the
            // two offsets linearly.
            m = new WeaponTuning.Muzzle(
                    net.minecraft.util.Mth.lerp(aim, hip.side(), scoped.side()),
                    net.minecraft.util.Mth.lerp(aim, hip.down(), scoped.down()),
                    net.minecraft.util.Mth.lerp(aim, hip.forward(), scoped.forward()));
        }
        return player.getEyePosition(partialTick)
                .add(right.scale(m.side() * side))
                .add(up.scale(-m.down()))
                .add(look.scale(m.forward()));
    }

    /**
     * Where the crosshair is pointing, {@code range} out: the struck point if
     * an entity or block is in the way, else the end of the look ray.
     */
    protected Vec3 getAimPoint(Player player, float range) {
        HitResult hit = player.pick(range, 1F, false);
        if (hit.getType() != HitResult.Type.MISS) return hit.getLocation();
        return player.getEyePosition().add(player.getLookAngle().scale(range));
    }

    // continuous beam fire ------------------------------------------------------

    /**
     * Stamp the game time at which the beam last fired on the weapon.
     */
    public static void markBeam(ServerLevel level, ItemStack stack) {
        stack.set(DataComponentRegistry.WEAPON_BEAM_TICK.get(), level.getGameTime());
    }

    /**
     * Is the beam still live — was it marked within the last 3 ticks?
     */
    public static boolean isBeamActive(Level level, ItemStack stack) {
        Long last = stack.get(DataComponentRegistry.WEAPON_BEAM_TICK.get());
        // The beam counts as live for up to 3 game ticks after the last mark, counting both ends,
        // so a beam refreshed every tick never flickers off.
        return last != null && level.getGameTime() - last <= 3L;
    }

    public boolean isZoomed(Player player, ItemStack stack) {
        // Zooming needs a scope, whether built in or from a module, and the sneak key held down.
        return this.zoom(stack) > 0.0F && player.isShiftKeyDown();
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);

        float heat = getHeat(stack);
        if (heat > 0F) {
            // eased-out quartic: bleeds off fast near max heat,
            // lets a low reading ride for longer
            float p = Mth.clamp(heat / stats.maxHeat(), 0F, 1F);
            float e = 1F - p;
            // Cooling per tick is 4 * (1 - (1 - p)^4), where p is heat as a fraction of max heat.
            // At p = 1 it sheds 4 per tick. At p = 0.5 it sheds 3.75. At p = 0.1 it sheds about
            // 1.38, so low heat lingers while high heat drops quickly.
            float cooled = heat - (-4F * (e * e * e * e - 1F));
            // Tiny leftovers are snapped to zero so the float doesn't creep toward zero for many
            // ticks without ever reaching it.
            setHeat(stack, cooled < 0.001F ? 0F : cooled);
        }
        // This compares against the stored heat after this tick's cooling. The lock lifts once
        // heat is below 2, which is before it reaches zero.
        if (isOverheated(stack) && getHeat(stack) < 2F) {
            // overheat clears shortly before zero, not at zero — you wait it out
            // a moment
            setOverheated(stack, false);
        }
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // holding the trigger shouldn't re-equip the gun on every shot
        return slotChanged || oldStack.getItem() != newStack.getItem();
    }

    // tooltip ---------------------------------------------------------------

    @Override
    public void appendPostSuperTooltip(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
        super.appendPostSuperTooltip(stack, level, tip, flag);

        tip.add(Component.literal("Damage: " + formatted(damage(stack))
                        + (stats.shots() > 1 ? " (" + stats.shots() + " bolts)" : ""))
                .withStyle(ChatFormatting.GRAY));
        // DPS = damage / cooldown ticks * 20. For example, 10 damage at a cooldown of 5 gives 40.
        tip.add(Component.literal("DPS: " + formatted(damage(stack) / cooldown(stack) * 20F))
                .withStyle(ChatFormatting.GRAY));
        // Shots per minute = 20 / cooldown * 60. For example, a cooldown of 4 gives 300.
        tip.add(Component.literal("Fire rate: " + (int) (20F / cooldown(stack) * 60F) + " shots/min")
                .withStyle(ChatFormatting.GRAY));
        tip.add(Component.literal("Range: " + formatted(range(stack)) + " blocks")
                .withStyle(ChatFormatting.GRAY));
        tip.add(Component.literal("Energy: " + energyPerShot(stack) + " FE/shot")
                .withStyle(ChatFormatting.GRAY));

        appendModules(stack, tip);
    
        // heat readout: a bar that fills as the barrel warms, bright red while
        // the weapon is locked out
        StringBuilder bar = new StringBuilder();
        int bars = 32;
        // The bar has 32 segments. Half of max heat fills 16.
        int filled = (int) (bars * Mth.clamp(getHeat(stack) / stats.maxHeat(), 0F, 1F));
        for (int i = 0; i < filled; ++i) bar.append('|');
        tip.add(Component.literal("Heat: " + bar)
                .withStyle(isOverheated(stack) ? ChatFormatting.RED : ChatFormatting.DARK_RED));
    }

    protected static void appendModules(ItemStack stack, List<Component> tip) {
        for (ItemStack mod : WeaponModules.get(stack)) {
            if (!mod.isEmpty()) {
                tip.add(Component.literal(" + ").append(mod.getHoverName())
                        .withStyle(ChatFormatting.DARK_AQUA));
            }
        }
    }

    protected static String formatted(float value) {
        // Whole numbers print without a decimal, and others print with one decimal place.
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }
}
