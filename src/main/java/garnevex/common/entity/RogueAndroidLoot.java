/*
 * Builds random loot for rogue androids from fixed weighted tables. A weapon is drawn with
 * weighted(). Its module slots are read from WeaponModules, filled through pick() and place(), and
 * written back, and electric stacks are then charged by fill(). Legendary weapons get up to four
 * float multipliers merged into custom data, which multiplier() reads back with 1 as the default.
 * Legendary body parts get an attribute list under ATTRIBUTES, and both kinds of legendary item
 * are renamed by legendaryName().
 */
package garnevex.common.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import garnevex.common.item.tools.electric.ItemBattery;
import garnevex.common.item.tools.electric.ItemElectric;
import garnevex.common.item.weapon.ItemWeaponModule;
import garnevex.common.item.weapon.WeaponModuleSlot;
import garnevex.common.item.weapon.WeaponModules;
import garnevex.core.capability.types.energy.CapabilityEnergyStorage;
import garnevex.registry.ItemRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;

/** Loot generator for rogue androids: random weapons and body parts, optionally legendary. */
public final class RogueAndroidLoot
{
    // custom data keys for legendary weapon modifiers
    public static final String DAMAGE = "CustomDamageMultiply";
    public static final String ACCURACY = "CustomAccuracyMultiply";
    public static final String SPEED = "CustomSpeedMultiply";
    public static final String RANGE = "CustomRangeMultiply";

    // custom data list of legendary body part attribute modifiers
    public static final String ATTRIBUTES = "CustomAttributes";

    private RogueAndroidLoot()
    {
    }

    /**
     * One table entry: a lazily resolved item, its weight, and the lowest level at which pick()
     * will consider it; weighted() ignores minLevel.
     */
    private record Weighted(Supplier<? extends Item> item, int weight, int minLevel)
    {
    }

    /**
     * Keeps only the entries whose minLevel the level reaches, but rolls over total + 1 outcomes.
     * A roll equal to the total subtracts every weight without going negative and falls through to
     * EMPTY. For the barrel table at level 1, only damage (100) and fire (10) fit: rolls 0–99 give
     * damage, 100–109 give fire and 110 gives nothing. At level 0 nothing fits.
     */
    private static ItemStack pick(final RandomSource random, final List<Weighted> list, final int level)
    {
        List<Weighted> fits = new ArrayList<>();
        int total = 0;
        for (Weighted w : list)
        {
            if (level >= w.minLevel())
            {
                fits.add(w);
                total += w.weight();
            }
        }
        if (fits.isEmpty())
        {
            return ItemStack.EMPTY;
        }
        int roll = random.nextInt(total + 1);
        for (Weighted w : fits)
        {
            roll -= w.weight();
            if (roll < 0)
            {
                return new ItemStack(w.item().get());
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Always yields an item, because the roll covers exactly 0 to total − 1. With weights 70, 30,
     * 10 and 5 (total 115), rolls 0–69 give the rifle, 70–99 the omni tool, 100–109 the shotgun
     * and 110–114 the sniper. nextInt needs a positive total.
     */
    private static ItemStack weighted(final RandomSource random, final List<Weighted> list)
    {
        int total = list.stream().mapToInt(Weighted::weight).sum();
        int roll = random.nextInt(total);
        for (Weighted w : list)
        {
            roll -= w.weight();
            if (roll < 0)
            {
                return new ItemStack(w.item().get());
            }
        }
        // never reached with positive weights
        return new ItemStack(list.get(0).item().get());
    }

    /** A random weapon, optionally with modules fitting the level and, if legendary, randomized modifiers. */
    public static ItemStack randomWeapon(final RandomSource random, final int level, boolean legendary)
    {
        ItemStack weapon = weighted(random, List.of(new Weighted(ItemRegistry.ITEM_PHASER_RIFLE, 70, 0), new Weighted(ItemRegistry.ITEM_OMNI_TOOL, 30, 0), new Weighted(ItemRegistry.ITEM_PLASMA_SHOTGUN, 10, 0), new Weighted(ItemRegistry.ITEM_ION_SNIPER, 5, 0)));
        NonNullList<ItemStack> modules = WeaponModules.get(weapon);

        // barrel module
        ItemStack barrel = pick(random, List.of(new Weighted(ItemRegistry.ITEM_WEAPON_MODULE_BARRELS.get("damage"), 100, 1), new Weighted(ItemRegistry.ITEM_WEAPON_MODULE_BARRELS.get("fire"), 10, 1), new Weighted(ItemRegistry.ITEM_WEAPON_MODULE_BARRELS.get("explosion"), 5, 2)), level);
        // An EMPTY barrel is ignored here, because place() acts only on weapon module items.
        place(modules, barrel);

        // Batteries skip place() and go straight into the BATTERY slot, charged to full first.
        // From level 1, the weights plus the extra empty outcome give a regular battery on 100 of
        // 121 rolls and a high capacity one on 20.
        ItemStack battery = pick(random, List.of(new Weighted(() -> ItemRegistry.ITEM_BATTERIES.get(ItemBattery.BatteryType.REGULAR).get(), 100, 1), new Weighted(() -> ItemRegistry.ITEM_BATTERIES.get(ItemBattery.BatteryType.HIGHCAPACITY).get(), 20, 1)), level);
        if (!battery.isEmpty())
        {
            fill(battery);
            modules.set(WeaponModuleSlot.BATTERY.index(), battery);
        }

        // From level 1 the scope appears on 10 of 11 rolls. The colour fallback therefore runs
        // only on the eleventh roll, since at level 0 the barrel is empty as well.
        ItemStack other = pick(random, List.of(new Weighted(ItemRegistry.ITEM_SNIPER_SCOPE, 10, 1)), level);
        if (!other.isEmpty())
        {
            place(modules, other);
        }
        else if (!barrel.isEmpty())
        {
            // no other module: give a color matching the barrel, blue for damage barrels
            String color = barrel.is(ItemRegistry.ITEM_WEAPON_MODULE_BARRELS.get("explosion").get()) ? "gold" : barrel.is(ItemRegistry.ITEM_WEAPON_MODULE_BARRELS.get("fire").get()) ? "red" : "blue";
            modules.set(WeaponModuleSlot.COLOR.index(), new ItemStack(ItemRegistry.ITEM_WEAPON_MODULE_COLORS.get(color).get()));
        }
        WeaponModules.set(weapon, modules);
        fill(weapon);

        if (legendary)
        {
            CompoundTag tag = new CompoundTag();
            // Each stat rolls 0 to level inclusive, and a zero writes no key, so multiplier()
            // returns 1 for it. At level 3, rolls of 2, 3, 1 and 3 give damage 1.2, accuracy 0.7,
            // speed 0.95 and range 1.45.
            int damage = random.nextInt(level + 1);
            int accuracy = random.nextInt(level + 1);
            int speed = random.nextInt(level + 1);
            int range = random.nextInt(level + 1);
            if (damage > 0) tag.putFloat(DAMAGE, 1.0f + 0.1f * damage);
            if (accuracy > 0) tag.putFloat(ACCURACY, 1.0f - 0.1f * accuracy);
            if (speed > 0) tag.putFloat(SPEED, 1.0f - 0.05f * speed);
            if (range > 0) tag.putFloat(RANGE, 1.0f + 0.15f * range);
            // Merging keeps the weapon's existing custom data and overwrites only these keys.
            CustomData.update(DataComponents.CUSTOM_DATA, weapon, data -> data.merge(tag));
            legendaryName(weapon);
        }
        return weapon;
    }

    /**
     * The slot comes from the module item itself.
     */
    private static void place(List<ItemStack> modules, ItemStack module)
    {
        if (module.getItem() instanceof ItemWeaponModule item)
        {
            modules.set(item.getSlot().index(), module);
        }
    }

    /**
     * Stacks that are not electric are left as they are.
     */
    private static void fill(ItemStack stack)
    {
        if (stack.getItem() instanceof ItemElectric electric)
        {
            CapabilityEnergyStorage energy = electric.createEnergyStorage(stack);
            energy.giveEnergy(energy.getMaxEnergyStored());
        }
    }

    /** A random rogue android body part, normal or legendary. */
    public static ItemStack randomPart(final RandomSource random, final int level, boolean legendary, boolean ranged)
    {
        // Four parts at weight 100 and the spine at 20 give a total of 420, so the spine drops on
        // about one roll in 21.
        ItemStack part = weighted(random, List.of(new Weighted(ItemRegistry.ITEM_ROGUE_ANDROID_HEAD, 100, 0), new Weighted(ItemRegistry.ITEM_ROGUE_ANDROID_ARMS, 100, 0), new Weighted(ItemRegistry.ITEM_ROGUE_ANDROID_LEGS, 100, 0), new Weighted(ItemRegistry.ITEM_ROGUE_ANDROID_CHEST, 100, 0), new Weighted(ItemRegistry.ITEM_TRITANIUM_SPINE, 20, 0)));
        // Ranged androids never get legendary parts, even when legendary is set.
        if (legendary && !ranged)
        {
            ListTag attributes = new ListTag();
            // Health rolls 0 to level + 9 and the rest roll 0 to level. Glitch time and battery
            // use are negated, so at level 2 rolls of 2 and 1 give −0.4 and −0.03.
            addAttribute(attributes, "max_health", random.nextInt(level + 10), 0);
            addAttribute(attributes, "attack_damage", random.nextInt(level + 1), 0);
            addAttribute(attributes, "knockback_resistance", random.nextInt(level + 1) * 0.1, 0);
            addAttribute(attributes, "movement_speed", random.nextInt(level + 1) * 0.1, 1);
            addAttribute(attributes, "glitch_time", -random.nextInt(level + 1) * 0.2, 1);
            addAttribute(attributes, "battery_use", -random.nextInt(level + 1) * 0.03, 1);
            // If every roll is zero, no ATTRIBUTES key is written, but the part is still renamed.
            if (!attributes.isEmpty())
            {
                CustomData.update(DataComponents.CUSTOM_DATA, part, data -> data.put(ATTRIBUTES, attributes));
            }
            legendaryName(part);
        }
        return part;
    }

    /**
     * Zero amounts add no entry.
     */
    private static void addAttribute(ListTag list, String name, double amount, int operation)
    {
        if (amount != 0)
        {
            CompoundTag tag = new CompoundTag();
            tag.putString("Name", name);
            tag.putDouble("Amount", amount);
            tag.putInt("Operation", operation);
            list.add(tag);
        }
    }

    private static void legendaryName(ItemStack stack)
    {
        // Built from the current hover name, so any custom name already set becomes part of the
        // new one.
        stack.set(DataComponents.CUSTOM_NAME, Component.literal("\u2605 ").append(Component.translatable("rarity.garnevex.legendary")).append(" ").append(stack.getHoverName()).withStyle(ChatFormatting.GOLD));
    }

    /** Reads a legendary modifier multiplier from an item's custom data, defaulting to 1. */
    public static float multiplier(ItemStack stack, String key)
    {
        // A missing component and a missing key both yield 1, the neutral factor for all four
        // keys.
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null)
        {
            return 1;
        }
        return data.copyTag().getFloatOr(key, 1.0f);
    }
}
