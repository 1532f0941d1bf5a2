/*
 * Builds every android perk once in init with BasePerkBuilder: each gets its station slot, XP
 * cost, level cap, item cost, tooltip arguments, HUD predicates, per-tick handler and attribute
 * modifiers, and is then linked to a parent with child or competitor. The public hooks
 * onIncomingDamage, onJump, onFall and clientMovement read the perks from the static fields, so
 * they depend on init having run. tickItemMagnet and tickWirelessCharger are passed in as tick
 * handlers. Energy goes through hasEnergy, useEnergy and extractRaw, which all skip creative
 * players. hasEnergy compares the raw stored FE, while useEnergy deducts the scaled amount.
 */
package garnevex.core.android;

import com.google.common.collect.ImmutableMultimap;

import java.util.function.Supplier;

import garnevex.common.item.ItemUpgrade;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.capability.types.android.AndroidData;
import garnevex.core.utils.UtilsItem;
import garnevex.registry.AttachmentRegistry;
import garnevex.registry.ItemRegistry;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Defines the android perks: their station layout, requirements and
 * effects (attribute modifiers, HUD state and per-tick abilities), and
 * the jump, fall and damage hooks they rely on (called by the start).
 *
 * <p>Most energy costs are paid through {@link AndroidData#scaledEnergy}.
 */
public class PerkTree
{
	/**
	 * Base FE costs before scaling.
	 */
	public static final int NANOBOTS_ENERGY_PER_REGEN = 32;
	/**
	 * Spent through useEnergy on every tick the perk is enabled and running, so the real drain is
	 * the scaled value.
	 */
	public static final int NIGHT_VISION_ENERGY_PER_TICK = 16;
	/**
	 * onJump multiplies this by the perk level, so level 2 needs 2048 FE before scaling.
	 */
	public static final int HIGH_JUMP_ENERGY = 1024;
	/**
	 * Charged once for each item or orb pulled on a tick, not once per tick.
	 */
	public static final int MAGNET_ENERGY_PER_ITEM = 8;
	/**
	 * Length of the velocity vector added toward the player's eyes each tick, in blocks per tick.
	 */
	public static final double MAGNET_ITEM_SPEED = 0.1;
	/**
	 * Upper bound on FE offered to each hotbar slot per tick; the amount actually inserted is then
	 * charged through useEnergy.
	 */
	public static final int WIRELESS_CHARGE_SPEED = 32;
	/**
	 * Subtracted from upward vertical speed each client tick while in water without working
	 * Floatation.
	 */
	public static final double SINK_SPEED = 0.06;
	/**
	 * FE converted into one hunger point by Zero Calories.
	 */
	public static final int ENERGY_FOOD_MULTIPLY = 256;

	/**
	 * Perk handles stay null until init assigns them; owns and isActiveAbility return false for a
	 * null perk.
	 */
	public static BasePerkBuilder TELEPORT;
	public static BasePerkBuilder NANOBOTS;
	public static BasePerkBuilder NANO_ARMOR;
	public static BasePerkBuilder FLOATATION;
	public static BasePerkBuilder SPEED;
	public static BasePerkBuilder HIGH_JUMP;
	public static BasePerkBuilder EQUALIZER;
	public static BasePerkBuilder SHIELD;
	public static BasePerkBuilder ATTACK;
	public static BasePerkBuilder CLOAK;
	public static BasePerkBuilder NIGHT_VISION;
	public static BasePerkBuilder MINIMAP;
	public static BasePerkBuilder FLASH_COOLING;
	public static BasePerkBuilder SHOCKWAVE;
	public static BasePerkBuilder AUTO_SHIELD;
	public static BasePerkBuilder STEP_ASSIST;
	public static BasePerkBuilder ZERO_CALORIES;
	public static BasePerkBuilder WIRELESS_CHARGER;
	public static BasePerkBuilder INERTIAL_DAMPERS;
	public static BasePerkBuilder ITEM_MAGNET;
	public static BasePerkBuilder AIR_DASH;
	public static BasePerkBuilder OXYGEN;

	/**
	 * Gives each perk's attribute modifier a fixed id, so only the modifier amount changes with
	 * the level.
	 */
	private static Identifier id(String path)
	{
		return Identifier.fromNamespaceAndPath("garnevex", path);
	}

	/**
	 * Set before any perk is built, so a second init call returns at once.
	 */
	private static boolean loaded = false;

	/**
	 * Rounds to a whole percent; for example 0.06 * 3 gives 0.18..., which becomes "18%".
	 */
	private static String percent(double fraction)
	{
		return Math.round(fraction * 100) + "%";
	}

	/**
	 * The item is resolved when the call is made, but each supplier call returns a new ItemStack,
	 * so callers never share one stack.
	 */
	private static Supplier<ItemStack> stack(ItemLike item, int count)
	{
		return () -> new ItemStack(item, count);
	}

	/**
	 * The upgrade item is looked up in the registry only when the supplier runs.
	 */
	private static Supplier<ItemStack> upgrade(ItemUpgrade.UpgradeType type, int count)
	{
		return () -> new ItemStack(ItemRegistry.ITEM_UPGRADES.get(type).get(), count);
	}

	/**
	 * Must run before any hook or tick handler reads the perk fields; repeated calls do nothing.
	 */
	public static void init()
	{
		// Guards against registering the perks twice.
		if (loaded)
		{
			return;
		}
		loaded = true;

		/* ---- core line ---- */

        NANOBOTS = new BasePerkBuilder("nanobots")
                .station(1, 1, null)
                .xpNeeded(26)
                .maxLevel(4)
                .items(stack(ItemRegistry.ITEM_ME_CONVERSION_MATRIX.get(), 1))
                .details(level -> new Object[]{
                        "1",
                        "+" + 5 * level,
                })
				.hud((android, level) -> true,
						(android, level) -> android.getHolder().getHealth() < android.getHolder().getMaxHealth()
								&& hasEnergy(android, NANOBOTS_ENERGY_PER_REGEN * 20))
				.onAndroidTick((android, level) -> {
					// Max health grows by 5 per level through the modifier below, so level 3 adds
					// 15; the regen cost stays 640 FE at every level.
					LivingEntity holder = android.getHolder();
					// Runs once every 20 ticks. The cost is 32 * 20 = 640 FE, one second's worth
					// of the per-tick base.
					if (holder.level().getGameTime() % 20 == 0 && holder.isAlive()
							&& holder.getHealth() < holder.getMaxHealth()
							&& hasEnergy(android, NANOBOTS_ENERGY_PER_REGEN * 20))
					{
						// Heals one health point, and only after the energy check passed; the
						// lambda returns true only on a tick that healed.
						holder.heal(1);
						useEnergy(android, NANOBOTS_ENERGY_PER_REGEN * 20);
						return true;
					}
					return false;
				})
				.attributeModifierMultimap((android, level) -> ImmutableMultimap.of(
						Attributes.MAX_HEALTH, new AttributeModifier(id("nanobots"), 5 * level,
								AttributeModifier.Operation.ADD_VALUE)
				));

		// The tooltip value 6% * (level + 1) is the same factor onIncomingDamage applies: level 1
		// gives 12% and level 4 gives 30%.
		NANO_ARMOR = new BasePerkBuilder("nano_armor")
                .station(0, 1, Direction.EAST)
                .xpNeeded(30)
                .maxLevel(4)
                .items(stack(ItemRegistry.ITEM_ROGUE_ANDROID_HEAD.get(), 1),
                        stack(ItemRegistry.ITEM_ROGUE_ANDROID_ARMS.get(), 2),
                        stack(ItemRegistry.ITEM_ROGUE_ANDROID_CHEST.get(), 1),
                        stack(ItemRegistry.ITEM_ROGUE_ANDROID_LEGS.get(), 2))
				.details(level -> new Object[]{percent(0.06 * (level + 1))})
				.hud((android, level) -> true,
						(android, level) -> android.getHolder().hurtTime > 0)
				.onAndroidTick((android, level) -> android.getHolder().hurtTime > 0);

		// Places Nano Armor under Nanobots in the perk tree.
		NANOBOTS.child(NANO_ARMOR);

		// ADD_MULTIPLIED_BASE adds 0.05 * (level + 1) times base damage, so level 1 gives +10% and
		// level 4 gives +25%.
		ATTACK = new BasePerkBuilder("attack")
                .station(2, 1, Direction.WEST)
                .xpNeeded(30)
                .maxLevel(4)
                .items(stack(ItemRegistry.ITEM_ENERGY_PACK.get(), 16))
                .details(level -> new Object[]{percent(0.05 * (level + 1))})
				.attributeModifierMultimap((android, level) -> ImmutableMultimap.of(
						Attributes.ATTACK_DAMAGE,
						new AttributeModifier(id("attack"), 0.05 * (level + 1),
								AttributeModifier.Operation.ADD_MULTIPLIED_BASE)
				));

		NANOBOTS.child(ATTACK);
		// Attack and Nano Armor are both children of Nanobots, and Attack is also marked as the
		// competitor of Nano Armor.
		ATTACK.competitor(NANO_ARMOR);

		// Has no maxLevel call, unlike the levelled perks; its energy is taken raw through
		// extractRaw, not scaled.
		ZERO_CALORIES = new BasePerkBuilder("zero_calories")
                .station(4, 2, null)
                .xpNeeded(18)
                .items(stack(ItemRegistry.ITEM_EMERGENCY_RATION.get(), 64))
				.onAndroidTick((android, level) -> {
					// Only players have FoodData, so any other holder gets nothing and the handler
					// always returns false.
					LivingEntity holder = android.getHolder();
					if (holder instanceof net.minecraft.world.entity.player.Player player)
					{
						FoodData food = player.getFoodData();
						// Needs at least 257 FE stored before trying to extract.
						if (food.getFoodLevel() < 20 && hasEnergy(android, ENERGY_FOOD_MULTIPLY + 1))
						{
							// Points missing up to a full bar of 20; for example a food level of
							// 17 gives 3 and a request of 768 FE.
							int lack = 20 - food.getFoodLevel();
							// The request is lack * 256 FE and extractRaw caps it at 1024, so one
							// call restores at most 4 points. Only whole points' worth of FE is
							// extracted, e.g. 1000 FE available gives 3 points and takes 768.
							int consume = extractRaw(android, lack * ENERGY_FOOD_MULTIPLY);
							int foodToAdd = consume / ENERGY_FOOD_MULTIPLY;
							if (foodToAdd > 0)
							{
								food.setFoodLevel(Math.min(20, food.getFoodLevel() + foodToAdd));
							}
						}
					}
					return false;
				});

		// No energy is spent; the tick handler only clamps air supply.
		OXYGEN = new BasePerkBuilder("oxygen")
                .station(4, 3, Direction.UP)
                .xpNeeded(12)
				.onAndroidTick((android, level) -> {
					// Air below zero is where vanilla drowning counts down, so clamping it to 0
					// each tick stops that countdown.
					if (android.getHolder().getAirSupply() < 0)
					{
						android.getHolder().setAirSupply(0);
					}
					return false;
				});

		ZERO_CALORIES.child(OXYGEN);

		// Toggleable and shown on the wheel; HUD visibility and active state both follow the
		// toggle.
		NIGHT_VISION = new BasePerkBuilder("nightvision")
                .station(1, 0, null)
                .xpNeeded(28)
                .items(stack(Items.SPIDER_EYE, 2))
				.details(level -> new Object[]{NIGHT_VISION_ENERGY_PER_TICK + " FE"})
                .canToggle()
                .wheel()
                .hud((android, level) -> android.getPerkManager().hasPerkEnabled(NIGHT_VISION),
                        (android, level) -> android.getPerkManager().hasPerkEnabled(NIGHT_VISION))
				.onAndroidTick((android, level) -> {
					LivingEntity holder = android.getHolder();
					// If the toggle is on but energy is short, the else branch runs and can remove
					// the effect.
					if (android.getPerkManager().hasPerkEnabled(NIGHT_VISION)
							&& hasEnergy(android, NIGHT_VISION_ENERGY_PER_TICK))
					{
						useEnergy(android, NIGHT_VISION_ENERGY_PER_TICK);
						// The 300-tick effect is refreshed each tick while active; ambient true
						// and visible false are the marks the else branch checks for.
						holder.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 300, 0, true, false));
						return true;
					}
					else
					{
						//remove the effect only when it was granted by this ability (ambient, no particles)
						MobEffectInstance current = holder.getEffect(MobEffects.NIGHT_VISION);
						// An effect from another source, which is normally non-ambient or visible,
						// fails this test and is left alone.
						if (current != null && current.isAmbient() && !current.isVisible())
						{
							holder.removeEffect(MobEffects.NIGHT_VISION);
						}
						return false;
					}
				});

		// HUD shows it usable only when TELEPORT_ENERGY is stored and the game time has reached
		// nextTeleportTime.
		TELEPORT = new BasePerkBuilder("teleport")
                .station(0, 0, null)
                .xpNeeded(48)
                .items(stack(ItemRegistry.ITEM_H_COMPENSATOR.get(), 1))
				.details(level -> new Object[]{Component.keybind("key.garnevex.ability_use"), AndroidAbilities.TELEPORT_ENERGY + " FE"})
                .wheel()
				.hud((android, level) -> isActiveAbility(android, TELEPORT), (android, level) -> false)
				.hudUsable((android, level) -> hasEnergy(android, AndroidAbilities.TELEPORT_ENERGY)
						&& gameTime(android) >= androidData(android).nextTeleportTime);

		// Sinking without this perk is applied in clientMovement; the tick handler only reports
		// whether the holder is in water or lava.
		FLOATATION = new BasePerkBuilder("floatation")
                .station(2, 0, null)
                .xpNeeded(14)
                .items(stack(Items.GHAST_TEAR, 2))
				.hud((android, level) -> hasEnergy(android, 1) &&
						(android.getHolder().isInWater() || android.getHolder().isInLava()),
						(android, level) -> android.getHolder().isInWater() || android.getHolder().isInLava())
				.onAndroidTick((android, level) -> android.getHolder().isInWater() || android.getHolder().isInLava());

        // ADD_MULTIPLIED_TOTAL scales final speed by 1 + 0.1 * level, so level 4 is 1.4 times as
        // fast.
        SPEED = new BasePerkBuilder("speed")
                .station(3, 0, Direction.SOUTH)
                .xpNeeded(18)
                .maxLevel(4)
                .items(upgrade(ItemUpgrade.UpgradeType.SPEED, 2))
                .details(level -> new Object[]{percent(0.1 * level)})
				.attributeModifierMultimap((android, level) -> ImmutableMultimap.of(
						Attributes.MOVEMENT_SPEED,
						new AttributeModifier(id("speed"), 0.1 * level,
								AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
				));

        // Has no tick handler; the boost and its 1024 * level cost are applied in onJump.
        HIGH_JUMP = new BasePerkBuilder("high_jump")
                .station(3, 1, Direction.UP)
                .xpNeeded(36)
                .maxLevel(2)
                .items(stack(Items.PISTON, 1), upgrade(ItemUpgrade.UpgradeType.RANGE, 1))
				.details(level -> new Object[]{HIGH_JUMP_ENERGY + " FE"})
                .canToggle()
                .wheel()
                .hud((android, level) -> android.getPerkManager().hasPerkEnabled(HIGH_JUMP),
                        (android, level) -> android.getPerkManager().hasPerkEnabled(HIGH_JUMP));

		SPEED.child(HIGH_JUMP);

        // The tooltip shows 50% for level 1 and 100% above it, matching the factor 1 - 0.5 * level
        // used in onFall.
        INERTIAL_DAMPERS = new BasePerkBuilder("inertial_dampers")
                .station(3, 2, Direction.UP)
                .xpNeeded(18)
                .maxLevel(2)
                .items(stack(Items.SLIME_BLOCK, 2))
				.details(level -> new Object[]{percent(level <= 1 ? 0.5 : 1.0)})
				.hud((android, level) -> hasEnergy(android, 1)
						&& android.getHolder().fallDistance > 0,
						(android, level) -> false);

		HIGH_JUMP.child(INERTIAL_DAMPERS);

		// Only the HUD flag is set here; it is always shown and never active.
		EQUALIZER = new BasePerkBuilder("equalizer")
                .station(3, 3, Direction.UP)
                .xpNeeded(24)
                .items(stack(ItemRegistry.ITEM_SPACETIME_EQUALIZER.get(), 1))
				.hud((android, level) -> true, (android, level) -> false);

		INERTIAL_DAMPERS.child(EQUALIZER);

        // Built with no HUD or tick handler, only its place in the tree and its cost.
        AIR_DASH = new BasePerkBuilder("air_dash")
                .station(4, 1, Direction.WEST)
                .xpNeeded(28)
                .items(stack(ItemRegistry.ITEM_ROGUE_ANDROID_LEGS.get(), 2));

		HIGH_JUMP.child(AIR_DASH);

		/* ---- shield line: Nano Armor -> Shield -> Cloak / Auto Shield ---- */

        SHIELD = new BasePerkBuilder("shield")
                .station(0, 2, Direction.UP)
                .xpNeeded(36)
                .items(stack(ItemRegistry.ITEM_FORCEFIELD_EMITTER.get(), 1))
                .wheel()
				.hud((android, level) -> isActiveAbility(android, SHIELD) || androidData(android).shieldOn,
						(android, level) -> androidData(android).shieldOn)
				.hudUsable((android, level) -> {
					// left is the number of ticks until shieldUntil and is negative once that time
					// has passed.
					AndroidData data = androidData(android);
					long left = data.shieldUntil - gameTime(android);
					// Usable when left is at most 0, or when more than SHIELD_COOLDOWN ticks
					// remain; a value between 1 and SHIELD_COOLDOWN reports not usable.
					return hasEnergy(android, AndroidAbilities.SHIELD_ENERGY_PER_TICK)
							&& (left <= 0 || left > AndroidAbilities.SHIELD_COOLDOWN);
				})
				.hudDelay((android, level) -> (int) Math.max(0, androidData(android).shieldUntil - gameTime(android)));

		// Shield hangs under Nano Armor; Cloak and Auto Shield hang under Shield below.
		NANO_ARMOR.child(SHIELD);

        // HUD visibility and active state both read cloakOn from AndroidData.
        CLOAK = new BasePerkBuilder("cloak")
                .station(0, 3, Direction.UP)
                .xpNeeded(36)
                .items(stack(ItemRegistry.ITEM_FORCEFIELD_EMITTER.get(), 4))
				.details(level -> new Object[]{AndroidAbilities.CLOAK_ENERGY_PER_TICK + " FE"})
                .wheel()
				.hud((android, level) -> androidData(android).cloakOn, (android, level) -> androidData(android).cloakOn)
				.hudUsable((android, level) -> hasEnergy(android, AndroidAbilities.CLOAK_ENERGY_PER_TICK));

		SHIELD.child(CLOAK);

		AUTO_SHIELD = new BasePerkBuilder("auto_shield")
                .station(1, 2, Direction.WEST)
                .xpNeeded(26)
                .items(stack(ItemRegistry.ITEM_FORCEFIELD_EMITTER.get(), 4));

		SHIELD.child(AUTO_SHIELD);

        // HUD appears only while the main hand holds an ItemEnergyWeapon.
        FLASH_COOLING = new BasePerkBuilder("flash_cooling")
                .station(2, 2, Direction.UP)
                .xpNeeded(28)
                .items(stack(Items.WATER_BUCKET, 1))
				.details(level -> new Object[]{percent(AndroidAbilities.FLASH_COOLING_CHANCE), AndroidAbilities.FLASH_COOLING_ENERGY + " FE"})
				.hud((android, level) -> android.getHolder().getMainHandItem()
								.getItem() instanceof garnevex.common.item.tools.electric.ItemEnergyWeapon,
						(android, level) -> false)
				.hudUsable((android, level) -> hasEnergy(android, AndroidAbilities.FLASH_COOLING_ENERGY));

		ATTACK.child(FLASH_COOLING);

        // Usable needs nextShockwaveTime to have passed and 5120 FE stored; hudDelay counts the
        // ticks left, clamped at 0.
        SHOCKWAVE = new BasePerkBuilder("shockwave")
                .station(2, 3, Direction.UP)
                .xpNeeded(32)
                .items(upgrade(ItemUpgrade.UpgradeType.POWER_STORAGE, 1))
				.details(level -> new Object[]{"10", Component.keybind("key.garnevex.ability_use")})
                .wheel()
				.hud((android, level) -> isActiveAbility(android, SHOCKWAVE)
							|| androidData(android).nextShockwaveTime > gameTime(android),
						(android, level) -> false)
				.hudUsable((android, level) -> androidData(android).nextShockwaveTime <= gameTime(android)
						&& hasEnergy(android, 5120))
				.hudDelay((android, level) -> (int) Math.max(0, androidData(android).nextShockwaveTime - gameTime(android)));

		FLASH_COOLING.child(SHOCKWAVE);

		/* ---- utility line ---- */

        MINIMAP = new BasePerkBuilder("minimap")
                .station(4, 0, null)
                .xpNeeded(18)
                .items(stack(Items.COMPASS, 1));

        // Adds a flat 0.4 to step height; it has no levels.
        STEP_ASSIST = new BasePerkBuilder("step_assist")
                .station(5, 0, null)
                .xpNeeded(24)
                .items(stack(ItemRegistry.ITEM_ROGUE_ANDROID_LEGS.get(), 2),
                        stack(ItemRegistry.ITEM_TRITANIUM_SPINE.get(), 1))
				.attributeModifierMultimap((android, level) -> ImmutableMultimap.of(
						Attributes.STEP_HEIGHT,
						new AttributeModifier(id("step_assist"), 0.4,
								AttributeModifier.Operation.ADD_VALUE)
				));

		// The pulling is done by tickItemMagnet, which also checks the toggle.
		ITEM_MAGNET = new BasePerkBuilder("item_magnet")
                .station(5, 1, null)
                .xpNeeded(24)
                .items(stack(ItemRegistry.ITEM_SUPERCONDUCTOR_MAGNET.get(), 1))
				.details(level -> new Object[]{MAGNET_ENERGY_PER_ITEM + " FE"})
                .canToggle()
                .wheel()
                .hud((android, level) -> android.getPerkManager().hasPerkEnabled(ITEM_MAGNET),
                        (android, level) -> android.getPerkManager().hasPerkEnabled(ITEM_MAGNET))
				.onAndroidTick(PerkTree::tickItemMagnet);

        // The charging is done by tickWirelessCharger; the tooltip shows the per-slot rate.
        WIRELESS_CHARGER = new BasePerkBuilder("wireless_charger")
                .station(1, 3, null)
                .xpNeeded(32)
                .items(upgrade(ItemUpgrade.UpgradeType.POWER, 1))
				.details(level -> new Object[]{WIRELESS_CHARGE_SPEED})
                .canToggle()
                .wheel()
                .hud((android, level) -> android.getPerkManager().hasPerkEnabled(WIRELESS_CHARGER),
                        (android, level) -> android.getPerkManager().hasPerkEnabled(WIRELESS_CHARGER))
				.onAndroidTick(PerkTree::tickWirelessCharger);
	}

	/**
	 * Server side: android abilities may cancel the hit outright;
	 * otherwise Nano Armor reduces the damage by its level while the
	 * android has energy.
	 *
	 * @return the damage to apply, or -1 when the hit is cancelled
	 */
	public static float onIncomingDamage(LivingEntity entity, DamageSource source, float amount)
	{
		// Non-players and client-side calls pass the damage through unchanged.
		if (!(entity instanceof net.minecraft.world.entity.player.Player player)
				|| player.level().isClientSide())
		{
			return amount;
		}
		// Returning -1 tells the caller the hit is cancelled, before any armor reduction is worked
		// out.
		if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer
				&& AndroidAbilities.onIncomingDamage(serverPlayer, source, amount))
		{
			return -1;
		}
		ICapabilityAndroid android = AttachmentRegistry.android(player).orElse(null);
		// At least 1 FE must be stored, but no energy is spent on the reduction.
		if (android != null && android.isAndroid() && android.getPerkManager().hasPerk(NANO_ARMOR)
				&& hasEnergy(android, 1))
		{
			int level = android.getPerkManager().getLevel(NANO_ARMOR);
			// For example level 2 multiplies by 1 - 0.18 = 0.82, so 10 damage becomes 8.2.
			return amount * (1.0f - 0.06f * (level + 1));
		}
		return amount;
	}

	/**
	 * Whether the given perk is the android's currently active ability.
	 */
	private static boolean isActiveAbility(ICapabilityAndroid android,
										   garnevex.core.android.api.perk.IAndroidPerk perk)
	{
		// Compares the perk's name with the stored active-ability name.
		return perk != null && perk.getName().equals(android.getActiveAbility());
	}

	//Fallback data for callers that are not backed by AndroidData
	private static final AndroidData NO_DATA = new AndroidData();

	/**
	 * Callers only read fields from the result, so the shared fallback's default values act as "no
	 * shield, no cloak, no cooldown".
	 */
	private static AndroidData androidData(ICapabilityAndroid android)
	{
		return android instanceof AndroidData data ? data : NO_DATA;
	}

	private static long gameTime(ICapabilityAndroid android)
	{
		return android.getHolder().level().getGameTime();
	}

	/**
	 * Null-safe ownership check; it does not check whether the perk is toggled on.
	 */
	private static boolean owns(ICapabilityAndroid android,
								garnevex.core.android.api.perk.IAndroidPerk perk)
	{
		return perk != null && android.getPerkManager().hasPerk(perk);
	}

	/**
	 * High Jump: when enabled and not sneaking, adds an upward boost
	 * scaled by level; the energy cost is paid on the server.
	 */
	public static void onJump(LivingEntity entity)
	{
		// Sneaking skips the boost completely, so no energy is checked or spent.
		if (!(entity instanceof net.minecraft.world.entity.player.Player player)
				|| player.isShiftKeyDown())
		{
			return;
		}
		AttachmentRegistry.android(player).ifPresent(android -> {
			if (android.isAndroid() && owns(android, HIGH_JUMP)
					&& android.getPerkManager().hasPerkEnabled(HIGH_JUMP))
			{
				// The check compares raw stored FE with 1024 * level, while useEnergy later
				// deducts the scaled amount.
				int level = android.getPerkManager().getLevel(HIGH_JUMP);
				int energy = HIGH_JUMP_ENERGY * level;
				if (!hasEnergy(android, energy))
				{
					return;
				}
				// Energy is spent only on the server, while the velocity change runs on whichever
				// side calls.
				if (!player.level().isClientSide())
				{
					useEnergy(android, energy);
				}
				// Minecraft's Vec3.normalize returns zero for a near-zero vector, so standing
				// still gives a straight-up boost of 0.25 * level; moving along x at level 2 adds
				// about (0.35, 0.35, 0).
				net.minecraft.world.phys.Vec3 boost = player.getDeltaMovement().normalize()
						.add(0, 1, 0).normalize().scale(0.25 * level);
				player.setDeltaMovement(player.getDeltaMovement().add(boost));
			}
		});
	}

	/**
	 * Inertial Dampers: reduce fall damage by level and spend energy on
	 * falls longer than 4 blocks. Also forwards the fall to the android
	 * abilities.
	 *
	 * @return the fall distance the fall damage is computed from
	 */
	public static float onFall(LivingEntity entity, float distance)
	{
		if (!(entity instanceof net.minecraft.world.entity.player.Player player)
				|| player.level().isClientSide())
		{
			return distance;
		}
		// Abilities see the raw fall distance before the dampers change it.
		if (player instanceof net.minecraft.server.level.ServerPlayer serverPlayer)
		{
			AndroidAbilities.onFall(serverPlayer, distance);
		}
		ICapabilityAndroid android = AttachmentRegistry.android(player).orElse(null);
		// Needs at least 1 FE; without it the full distance is returned.
		if (android != null && android.isAndroid() && owns(android, INERTIAL_DAMPERS)
				&& hasEnergy(android, 1))
		{
			int level = android.getPerkManager().getLevel(INERTIAL_DAMPERS);
			// Casting first means only falls of 5 or more whole blocks cost energy; 10 blocks at
			// level 2 costs 10 FE before scaling.
			if ((int) distance > 4)
			{
				useEnergy(android, (int) (distance * level * 0.5));
			}
			// Level 1 halves the damaging part of the fall (beyond the safe distance) and level 2
			// removes it; Math.max keeps the factor from going negative at higher levels.
			float safe = (float) player.getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
			if (distance > safe)
			{
				// For example a safe distance of 3 with an 11-block fall at level 1 gives 3 + 8 *
				// 0.5 = 7.
				return safe + (distance - safe) * Math.max(0, 1 - 0.5f * level);
			}
		}
		return distance;
	}

	/**
	 * Client-side movement: fast fall while the shockwave ability is
	 * active and sneaking, and sinking in water without Floatation.
	 */
	public static void clientMovement(net.minecraft.world.entity.player.Player player,
									  ICapabilityAndroid android)
	{
		// Creative-style flight disables both the fast fall and the sinking.
		if (!android.isAndroid() || player.getAbilities().flying)
		{
			return;
		}
		net.minecraft.world.phys.Vec3 motion = player.getDeltaMovement();

		if (isActiveAbility(android, SHOCKWAVE) && !player.onGround()
				&& motion.y < 0 && player.isShiftKeyDown())
		{
			// Falling at (0, -0.5, 0) gives a pull of (0, -0.2, 0), so vertical speed becomes
			// -0.7; a sideways motion tilts the pull sideways a little.
			net.minecraft.world.phys.Vec3 pull = motion.subtract(0, 1, 0).normalize().scale(0.2);
			player.setDeltaMovement(motion.add(pull));
		}

		if (player.isInWater())
		{
			boolean canFloat = owns(android, FLOATATION) && hasEnergy(android, 1);
			// Read again because the fast-fall step may have changed the velocity.
			motion = player.getDeltaMovement();
			// Only upward motion is damped, so swimming up is slowed by 0.06 each tick while
			// falling is left alone.
			if (!canFloat && motion.y > 0)
			{
				player.setDeltaMovement(motion.x, motion.y - SINK_SPEED, motion.z);
			}
		}
	}

	/**
	 * Item Magnet: pulls nearby items and experience orbs toward the
	 * player for {@value MAGNET_ENERGY_PER_ITEM} FE each.
	 */
	private static boolean tickItemMagnet(ICapabilityAndroid android, int level)
	{
		// Requires 9 FE to start, one more than a single pull costs.
		if (!android.getPerkManager().hasPerkEnabled(ITEM_MAGNET)
				|| !(android.getHolder() instanceof net.minecraft.world.entity.player.Player player)
				|| !player.isAlive()
				|| !hasEnergy(android, MAGNET_ENERGY_PER_ITEM + 1))
		{
			return false;
		}
		boolean active = false;
		// Items are pulled toward eye height, not toward the feet.
		net.minecraft.world.phys.Vec3 center = player.position().add(0, player.getEyeHeight(), 0);
		// Searches 10 blocks out horizontally and 5 vertically around the player's box; the player
		// is excluded.
		for (net.minecraft.world.entity.Entity entity : player.level().getEntities(player,
				player.getBoundingBox().inflate(10, 5, 10)))
		{
			// && binds tighter than ||, so this means an item with no pickup delay, or an orb
			// while the player's takeXpDelay is 0.
			boolean collectible = entity instanceof net.minecraft.world.entity.item.ItemEntity item
					&& !item.hasPickUpDelay()
					|| entity instanceof net.minecraft.world.entity.ExperienceOrb
					&& player.takeXpDelay == 0;
			if (!collectible)
			{
				continue;
			}
			if (!hasEnergy(android, MAGNET_ENERGY_PER_ITEM))
			{
				// Stops the scan once a pull can no longer be paid for.
				break;
			}
			net.minecraft.world.phys.Vec3 toward = center.subtract(entity.position())
					.normalize().scale(MAGNET_ITEM_SPEED);
			entity.setDeltaMovement(entity.getDeltaMovement().add(toward));
			// Marks the entity so the server sends its changed velocity to clients.
			entity.hurtMarked = true;
			useEnergy(android, MAGNET_ENERGY_PER_ITEM);
			active = true;
		}
		return active;
	}

	/**
	 * Wireless Charger: charges hotbar items, except the held one, from
	 * internal energy, up to {@value WIRELESS_CHARGE_SPEED} FE per slot.
	 */
	private static boolean tickWirelessCharger(ICapabilityAndroid android, int level)
	{
		if (!android.getPerkManager().hasPerkEnabled(WIRELESS_CHARGER)
				|| !(android.getHolder() instanceof net.minecraft.world.entity.player.Player player))
		{
			return false;
		}
		boolean active = false;
		ItemStack selected = player.getMainHandItem();
		// Goes through the hotbar slots, 0 up to SELECTION_SIZE - 1.
		for (int slot = 0; slot < Inventory.SELECTION_SIZE; slot++)
		{
			ItemStack stack = player.getInventory().getItem(slot);
			// The identity check skips the held stack; running short of energy skips the remaining
			// slots but does not end the loop.
			if (stack.isEmpty() || stack == selected
					|| !hasEnergy(android, WIRELESS_CHARGE_SPEED))
			{
				continue;
			}
			// Items without an energy capability are skipped.
			EnergyHandler handler = UtilsItem.getEnergyCap(stack);
			if (handler != null)
			{
				int moved;
				try (Transaction transaction = Transaction.openRoot())
				{
					// The root transaction is committed at once, so moved is the FE the item
					// accepted, at most 32.
					moved = handler.insert(WIRELESS_CHARGE_SPEED, transaction);
					transaction.commit();
				}
				if (moved > 0)
				{
					// The debit goes through useEnergy, so the FE taken from the android can
					// differ from what the item received.
					useEnergy(android, moved);
					active = true;
				}
			}
		}
		return active;
	}

	/**
	 * Creative holders always pass; a holder with no energy attachment always fails.
	 */
	private static boolean hasEnergy(ICapabilityAndroid android, int amount)
	{
		if (android.getHolder() instanceof net.minecraft.world.entity.player.Player player
				&& player.isCreative())
		{
			return true;
		}
		return AttachmentRegistry.androidEnergy(android.getHolder())
				.map(e -> e.getEnergyStored() >= amount).orElse(false);
	}

	/**
	 * Deducts the amount after AndroidData.scaledEnergy has scaled it, and does nothing in
	 * creative.
	 */
	private static void useEnergy(ICapabilityAndroid android, int amount)
	{
		if (android.getHolder() instanceof net.minecraft.world.entity.player.Player player
				&& player.isCreative())
		{
			return;
		}
		AttachmentRegistry.androidEnergy(android.getHolder())
				.ifPresent(e -> e.extractEnergy(AndroidData.scaledEnergy(android.getHolder(), amount), false));
	}

	/**
	 * In creative the full request comes back unclamped, so a lack of 5 points returns 1280 and
	 * restores all 5 at once.
	 */
	private static int extractRaw(ICapabilityAndroid android, int amount)
	{
		if (android.getHolder() instanceof net.minecraft.world.entity.player.Player player
				&& player.isCreative())
		{
			return amount;
		}
		// Raw FE, not passed through scaledEnergy; each call takes at most 1024 FE, rounded down to
		// a multiple of ENERGY_FOOD_MULTIPLY. With a lack of 20 points Zero Calories asks for 5120
		// but gets 1024, so it restores 4 points per tick until full.
		return AttachmentRegistry.androidEnergy(android.getHolder())
				.map(e -> e.extractEnergy(e.extractEnergy(Math.min(amount, 1024), true)
						/ ENERGY_FOOD_MULTIPLY * ENERGY_FOOD_MULTIPLY, false)).orElse(0);
	}
}
