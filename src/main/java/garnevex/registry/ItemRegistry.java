/*
 * Registers every item through one deferred register, using a static hand-off so that properties
 * made inside an item's factory already carry that item's id. register stores the item's key in
 * creating, runs the factory (which may call props()), then clears the key; simple, armor,
 * buildable, group and modules all route through it. Batteries, weapon modules and upgrades are
 * kept in a Group keyed by type or name, in registration order. No factory runs when this class
 * loads, only when the item registry is filled.
 */
package garnevex.registry;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import garnevex.client.ClientReferences;
import garnevex.common.item.ItemContract;
import garnevex.common.item.ItemDataPad;
import garnevex.common.item.ItemSpacetimeEqualizer;
import garnevex.common.item.ItemStarmapBuildable;
import garnevex.common.item.ItemUpgrade;
import garnevex.common.item.pill.types.ItemAndroidBluePill;
import garnevex.common.item.pill.types.ItemAndroidRedPill;
import garnevex.common.item.pill.types.ItemAndroidYellowPill;
import garnevex.common.item.tools.ItemMatterContainer;
import garnevex.common.item.tools.ItemNetworkFlashDrive;
import garnevex.common.item.tools.ItemTransporterFlashdrive;
import garnevex.common.item.tools.electric.ItemBattery;
import garnevex.common.item.tools.electric.ItemEnergyPack;
import garnevex.common.item.tools.electric.ItemEnergyWeapon;
import garnevex.common.item.tools.electric.ItemMatterScanner;
import garnevex.common.item.tools.electric.ItemOmniTool;
import garnevex.common.item.tools.electric.ItemPhaser;
import garnevex.common.item.tools.electric.ItemPlasmaShotgun;
import garnevex.common.item.tools.electric.WeaponStats;
import garnevex.common.item.weapon.ItemWeaponModule;
import garnevex.common.item.weapon.WeaponModuleEffect;
import garnevex.common.item.weapon.WeaponModuleSlot;
import garnevex.common.starmap.Buildable;
import garnevex.core.armor.MOArmorMaterial;
import garnevex.core.config.GarneVexConfig;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.ArmorType;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Every item of the mod (block items live with their blocks). Items are created when the item
 * registry is filled; {@link #props()} gives the properties of the one being created.
 */
public final class ItemRegistry {
    /**
     * Declared first because every field below calls ITEMS.register during class initialisation; a
     * register declared after them would still be null at that point.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("garnevex");

    /** Key of the item whose factory is running, so props() can carry its id. */
    private static ResourceKey<Item> creating;

    // ---- weapons ----

    public static final DeferredItem<ItemPhaser> ITEM_PHASER = register("phaser", () -> new ItemPhaser(props(),
            new WeaponStats(16000, 3F, 40, 10, 24F, 0xFF4020, 0F, 100F, 1, 0.5F, 3F, 0F, SoundRegistry.SOUND_WEAPON_PHASER,
                    new WeaponStats.Accuracy(0F, 0F, 0F), new WeaponStats.Heat(30F, 0.5F))));
    /**
     * Stats go in as positional arguments in the WeaponStats constructor's order, and the sound
     * goes in as its Supplier rather than a resolved SoundEvent.
     */
    public static final DeferredItem<ItemEnergyWeapon> ITEM_PHASER_RIFLE = register("phaser_rifle", () -> new ItemEnergyWeapon(props(),
            new WeaponStats(32000, 7F, 160, 6, 32F, 0xFF2010, 0F, 100F, 1, 1F, 3F, 0.5F, SoundRegistry.SOUND_WEAPON_PHASER_RIFLE,
                    new WeaponStats.Accuracy(1.5F, 0.5F, 4F), new WeaponStats.Heat(20F, 0.5F))));
    public static final DeferredItem<ItemPlasmaShotgun> ITEM_PLASMA_SHOTGUN = register("plasma_shotgun", () -> new ItemPlasmaShotgun(props(),
            new WeaponStats(32000, 16F, 480, 20, 16F, 0x40FF70, 0F, 100F, 8, 0.5F, 2F, 1F, SoundRegistry.SOUND_WEAPON_PLASMA_SHOTGUN,
                    new WeaponStats.Accuracy(10F, 10F, 4F), new WeaponStats.Heat(60F, 0.5F))));
    public static final DeferredItem<ItemEnergyWeapon> ITEM_ION_SNIPER = register("ion_sniper", () -> new ItemEnergyWeapon(props(),
            new WeaponStats(32000, 20F, 800, 30, 64F, 0x40C0FF, 0.5F, 100F, 1, 1.2F, 5F, 1.5F, SoundRegistry.SOUND_WEAPON_ION_SNIPER,
                    new WeaponStats.Accuracy(4F, 0.1F, 6F), new WeaponStats.Heat(60F, 0.5F))));
    /**
     * The omni tool reuses the phaser rifle's sound supplier rather than having its own.
     */
    public static final DeferredItem<ItemOmniTool> ITEM_OMNI_TOOL = register("omni_tool", () -> new ItemOmniTool(props(),
            new WeaponStats(16000, 3F, 60, 6, 8F, 0xFFB030, 0F, 100F, 1, 0.6F, 2.5F, 0F, SoundRegistry.SOUND_WEAPON_PHASER_RIFLE,
                    new WeaponStats.Accuracy(2F, 1F, 3F), new WeaponStats.Heat(15F, 0.5F))));
    public static final DeferredItem<ItemEnergyPack> ITEM_ENERGY_PACK = register("energy_pack", () -> new ItemEnergyPack(props()));

    /**
     * One battery per BatteryType, registered in the enum's declared order. REGULAR is named plain
     * "battery", and every other type puts its id in front, so an id "x" gives "x_battery".
     */
    public static final Group<ItemBattery.BatteryType, ItemBattery> ITEM_BATTERIES = group(ItemBattery.BatteryType.values(),
            type -> type == ItemBattery.BatteryType.REGULAR ? "battery" : type.id() + "_battery",
            type -> () -> new ItemBattery(props(), type));

    /** Barrel modules by name: damage, fire, explosion, heal, doomsday, block. */
    public static final Group<String, ItemWeaponModule> ITEM_WEAPON_MODULE_BARRELS = modules("barrel", WeaponModuleSlot.BARREL, Map.of(
            "damage", WeaponModuleEffect.builder().damage(1.5F).energy(1.25F).build(),
            "fire", WeaponModuleEffect.builder().fireSeconds(5).energy(1.2F).build(),
            "explosion", WeaponModuleEffect.builder().explosion(0.4F).energy(1.5F).cooldown(1.25F).build(),
            "heal", WeaponModuleEffect.builder().damage(0F).heal(0.5F).energy(1.2F).build(),
            "doomsday", WeaponModuleEffect.builder().damage(2F).explosion(1F).energy(3F).cooldown(2F).build(),
            "block", WeaponModuleEffect.builder().blockDamage(2F).damage(0.5F).build()));
    /** Colour modules by name: the bolt (and weapon tint) colour. */
    public static final Group<String, ItemWeaponModule> ITEM_WEAPON_MODULE_COLORS = modules("color", WeaponModuleSlot.COLOR, Map.of(
            "red", WeaponModuleEffect.builder().color(0xFF2020).build(),
            "blue", WeaponModuleEffect.builder().color(0x2060FF).build(),
            "gold", WeaponModuleEffect.builder().color(0xFFC000).build()));
    /**
     * Registered on its own rather than through modules(), so its name has no weapon_module_
     * prefix and it belongs to no Group.
     */
    public static final DeferredItem<ItemWeaponModule> ITEM_SNIPER_SCOPE = register("sniper_scope", () -> new ItemWeaponModule(props(),
            WeaponModuleSlot.SIGHTS, WeaponModuleEffect.builder().zoom(0.5F).accuracy(0.5F, 1F).range(1.25F).build()));

    // ---- tools ----

    public static final DeferredItem<ItemMatterScanner> ITEM_MATTER_SCANNER = register("matter_scanner", () -> new ItemMatterScanner(props()));
    public static final DeferredItem<ItemMatterContainer> ITEM_MATTER_CONTAINER = register("matter_container", () -> new ItemMatterContainer(props(), 8000));
    /**
     * stacksTo(1) is applied to properties that already carry the id, so the data pad never stacks
     * past one.
     */
    public static final DeferredItem<ItemDataPad> ITEM_DATA_PAD = register("data_pad", () -> new ItemDataPad(props().stacksTo(1)));
    /**
     * These are given as constructor references, so props() is not called here for them; they are
     * still built while creating holds their key.
     */
    public static final DeferredItem<ItemNetworkFlashDrive> ITEM_NETWORK_FLASH_DRIVE = register("network_flash_drive", ItemNetworkFlashDrive::new);
    public static final DeferredItem<ItemTransporterFlashdrive> ITEM_TRANSPORTER_FLASH_DRIVE = register("transporter_flash_drive", ItemTransporterFlashdrive::new);
    public static final DeferredItem<ItemContract> ITEM_CONTRACT = register("contract", ItemContract::new);

    // ---- armour ----

    public static final DeferredItem<Item> ITEM_TRITANIUM_HELMET = armor("tritanium_helmet", ArmorType.HELMET);
    public static final DeferredItem<Item> ITEM_TRITANIUM_CHESTPLATE = armor("tritanium_chestplate", ArmorType.CHESTPLATE);
    public static final DeferredItem<Item> ITEM_TRITANIUM_LEGGINGS = armor("tritanium_leggings", ArmorType.LEGGINGS);
    public static final DeferredItem<Item> ITEM_TRITANIUM_BOOTS = armor("tritanium_boots", ArmorType.BOOTS);
    /** Worn in the chest slot; its durability comes from the startup config. */
    public static final DeferredItem<ItemSpacetimeEqualizer> ITEM_SPACETIME_EQUALIZER = register("spacetime_equalizer", () -> new ItemSpacetimeEqualizer(props()
            .humanoidArmor(MOArmorMaterial.SPACETIME_EQUALIZER_MATERIAL, ArmorType.CHESTPLATE)
            .durability(GarneVexConfig.EQUALIZER_MAX_DURABILITY.get())));

    // ---- food and pills ----

    public static final DeferredItem<Item> ITEM_EARL_GRAY_TEA = simple("earl_gray_tea");
    public static final DeferredItem<Item> ITEM_ROMULAN_ALE = simple("romulan_ale");
    public static final DeferredItem<Item> ITEM_EMERGENCY_RATION = simple("emergency_ration");
    public static final DeferredItem<ItemAndroidRedPill> ITEM_ANDROID_PILL_RED = register("android_pill_red",
            () -> new ItemAndroidRedPill(props(), ClientReferences.Colors.HOLO_RED, true));
    public static final DeferredItem<ItemAndroidBluePill> ITEM_ANDROID_PILL_BLUE = register("android_pill_blue",
            () -> new ItemAndroidBluePill(props(), ClientReferences.Colors.HOLO, true));
    public static final DeferredItem<ItemAndroidYellowPill> ITEM_ANDROID_PILL_YELLOW = register("android_pill_yellow",
            () -> new ItemAndroidYellowPill(props(), ClientReferences.Colors.HOLO_YELLOW, true));

    // ---- android parts and components ----

    public static final DeferredItem<Item> ITEM_ROGUE_ANDROID_HEAD = simple("rogue_android_head");
    public static final DeferredItem<Item> ITEM_ROGUE_ANDROID_ARMS = simple("rogue_android_arms");
    public static final DeferredItem<Item> ITEM_ROGUE_ANDROID_LEGS = simple("rogue_android_legs");
    public static final DeferredItem<Item> ITEM_ROGUE_ANDROID_CHEST = simple("rogue_android_chest");
    public static final DeferredItem<Item> ITEM_TRITANIUM_SPINE = simple("tritanium_spine");
    public static final DeferredItem<Item> ITEM_DILITHIUM_CRYSTAL = simple("dilithium_crystal");
    public static final DeferredItem<Item> ITEM_H_COMPENSATOR = simple("h_compensator");
    public static final DeferredItem<Item> ITEM_ME_CONVERSION_MATRIX = simple("me_conversion_matrix");
    public static final DeferredItem<Item> ITEM_FORCEFIELD_EMITTER = simple("forcefield_emitter");
    public static final DeferredItem<Item> ITEM_SUPERCONDUCTOR_MAGNET = simple("superconductor_magnet");

    // ---- upgrades ----

    public static final DeferredItem<Item> ITEM_UPGRADE_BASE = simple("upgrade_base");
    /**
     * One ItemUpgrade per UpgradeType in the enum's declared order, each named "upgrade_" followed
     * by the type's id.
     */
    public static final Group<ItemUpgrade.UpgradeType, ItemUpgrade> ITEM_UPGRADES = group(ItemUpgrade.UpgradeType.values(),
            type -> "upgrade_" + type.id(), type -> () -> new ItemUpgrade(props(), type));

    // ---- star map buildings and ships ----

    public static final DeferredItem<ItemStarmapBuildable> BUILDING_BASE = buildable("building_base", Buildable.BASE);
    /**
     * Each building and ship item wraps one Buildable constant; the registry name and the constant
     * are paired by hand in each line.
     */
    public static final DeferredItem<ItemStarmapBuildable> BUILDING_RESIDENTIAL = buildable("building_residential", Buildable.RESIDENTIAL);
    public static final DeferredItem<ItemStarmapBuildable> BUILDING_POWER_GENERATOR = buildable("building_power_generator", Buildable.POWER_GENERATOR);
    public static final DeferredItem<ItemStarmapBuildable> BUILDING_MATTER_EXTRACTOR = buildable("building_matter_extractor", Buildable.MATTER_EXTRACTOR);
    public static final DeferredItem<ItemStarmapBuildable> BUILDING_SHIP_HANGAR = buildable("building_ship_hangar", Buildable.SHIP_HANGAR);
    public static final DeferredItem<ItemStarmapBuildable> BUILDING_SHIP_FACTORY = buildable("building_ship_factory", Buildable.SHIP_FACTORY);
    public static final DeferredItem<ItemStarmapBuildable> BUILDING_DEFENSE_PLATFORM = buildable("building_defense_platform", Buildable.DEFENSE_PLATFORM);
    public static final DeferredItem<ItemStarmapBuildable> SCOUT_SHIP = buildable("scout_ship", Buildable.SCOUT_SHIP);
    public static final DeferredItem<ItemStarmapBuildable> COLONIZER_SHIP = buildable("colonizer_ship", Buildable.COLONIZER_SHIP);
    public static final DeferredItem<ItemStarmapBuildable> FIGHTER_SHIP = buildable("fighter_ship", Buildable.FIGHTER);
    public static final DeferredItem<ItemStarmapBuildable> DESTROYER_SHIP = buildable("destroyer_ship", Buildable.DESTROYER);

    /**
     * Private because the class only holds static registrations and helpers.
     */
    private ItemRegistry() {
    }

    /**
     * Fresh properties for the item being created, carrying its id (items need it since 1.21.2);
     * outside a factory they carry none.
     */
    public static Item.Properties props() {
        // New properties on every call, so a modifier applied for one item, such as stacksTo,
        // never carries over to another.
        Item.Properties properties = new Item.Properties();
        // creating is set only while register runs a factory; there setId ties the properties to
        // that item's key, and anywhere else the id stays unset.
        return creating == null ? properties : properties.setId(creating);
    }

    /**
     * Wraps the factory so that while it runs creating holds the item's key, e.g. garnevex:phaser
     * for "phaser", and any props() call made inside picks it up.
     */
    private static <T extends Item> DeferredItem<T> register(String name, Supplier<T> factory) {
        return ITEMS.register(name, id -> {
            // Set just before the factory because props() reads it during the factory's own call.
            creating = ResourceKey.create(Registries.ITEM, id);
            try {
                return factory.get();
            } finally {
                // Cleared in finally so that a factory that throws does not leave its key behind
                // for a later props() call made outside any factory.
                creating = null;
            }
        });
    }

    /**
     * A plain Item with default properties and the current id.
     */
    private static DeferredItem<Item> simple(String name) {
        return register(name, () -> new Item(props()));
    }

    private static DeferredItem<Item> armor(String name, ArmorType type) {
        // All four tritanium pieces share one material and differ only by slot; humanoidArmor
        // configures the properties as armour of that material for the given slot.
        return register(name, () -> new Item(props().humanoidArmor(MOArmorMaterial.TRITANIUM_ARMOR_MATERIAL, type)));
    }

    private static DeferredItem<ItemStarmapBuildable> buildable(String name, Buildable kind) {
        return register(name, () -> new ItemStarmapBuildable(kind));
    }

    /**
     * Registers one item per key, in array order, and stores each holder under its key. name maps
     * a key to its registry name and factory maps it to the item supplier. Every caller passes an
     * enum's values() or a map's key set, so the keys are distinct and no name is registered
     * twice.
     */
    private static <K, T extends Item> Group<K, T> group(K[] keys, Function<K, String> name, Function<K, Supplier<T>> factory) {
        Group<K, T> group = new Group<>();
        for (K key : keys) {
            group.entries.put(key, register(name.apply(key), factory.apply(key)));
        }
        return group;
    }

    private static Group<String, ItemWeaponModule> modules(String kind, WeaponModuleSlot slot, Map<String, WeaponModuleEffect> effects) {
        // Map.of gives no fixed iteration order, so the keys are sorted first to make registration
        // order, and with it getAllObjects, stable. The barrels register as block, damage,
        // doomsday, explosion, fire, heal, and the colours as blue, gold, red. Each name is
        // weapon_module_, then kind, then key, e.g. weapon_module_color_red. effects.get(key) runs
        // inside the factory and always finds its key, because the keys come from that same map.
        return group(effects.keySet().stream().sorted().toArray(String[]::new), key -> "weapon_module_" + kind + "_" + key,
                key -> () -> new ItemWeaponModule(props(), slot, effects.get(key)));
    }

    /** Items registered together under keys, e.g. one upgrade per type. */
    public static final class Group<K, T extends Item> {
        /**
         * LinkedHashMap keeps insertion order, which group() sets to the key array's order;
         * getAllObjects depends on this.
         */
        private final Map<K, DeferredItem<T>> entries = new LinkedHashMap<>();

        /**
         * Only group() creates Groups, so entries is filled by it alone.
         */
        private Group() {
        }

        /** The entry for the key, or null if there is none. */
        public DeferredItem<T> get(K key) {
            return entries.get(key);
        }

        /** Every item of the group, in registration order. */
        public List<T> getAllObjects() {
            // Resolves every holder with get(), so this only works once the item registry has been
            // filled. Stream.toList returns a list that cannot be modified.
            return entries.values().stream().map(DeferredItem::get).toList();
        }
    }
}
