/*
 * Declares the mod's settings as three NeoForge ModConfigSpec trees, all built once in the static
 * initializer: a common spec, a client spec for rendering, HUD, sound, debug and text options, and
 * a startup spec that holds only the Space-Time Equalizer's durability. Each public static field
 * keeps the handle that a define call returns, and other code reads the current setting through
 * that handle. Within each builder, push and pop calls open and close nested sections, so the
 * order of the calls decides each option's dotted path. Each spec is finished by build only after
 * all of its options have been defined.
 */
package garnevex.core.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds no instance state. Every member is static and final, so each handle must be assigned
 * exactly once in the static block below, or the class will not compile.
 */
public class GarneVexConfig {
    /**
     * The finished spec for the common options: machines, androids, the anomaly and its world
     * generation, the equalizer's movement setting, the stabilizer, the starmap, rogue androids,
     * the fusion reactor and matter values.
     */
    public static final ModConfigSpec COMMON_CONFIG;
    /**
     * values that only take effect after a restart
     */
    public static final ModConfigSpec STARTUP_CONFIG;
    /**
     * The finished spec for client display choices. It is built from its own builder, so its
     * section names can repeat those of the common spec without clashing, as gravitational_anomaly
     * does.
     */
    public static final ModConfigSpec CLIENT_CONFIG;

    //machines
    public static final ModConfigSpec.BooleanValue MACHINES_DROP_ITEMS;
    public static final ModConfigSpec.BooleanValue CRATE_DROP_ITEMS;
    /**
     * Measured in ticks. At the standard 20 ticks per second, the default of 100 is five seconds.
     * The range also accepts 0.
     */
    public static final ModConfigSpec.IntValue TRANSPORTER_COOLDOWN;
    /**
     * A radius in chunks, held between 0 and 32 by the range given where it is defined.
     */
    public static final ModConfigSpec.IntValue CHUNKLOADER_RANGE;

    //android
    public static final ModConfigSpec.BooleanValue ANDROID_TRANSFORMATION_DEATH;
    public static final ModConfigSpec.BooleanValue ANDROID_REMOVE_POTION_EFFECTS;
    /**
     * A list of strings that may be empty. The wildcard element type matches what
     * defineListAllowEmpty returns.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ANDROID_POTION_REMOVAL_BLACKLIST;
    public static final ModConfigSpec.IntValue ANDROID_RECHARGE_ON_RESPAWN;
    public static final ModConfigSpec.BooleanValue ANDROID_HURT_GLITCHING;

    //Gravitational Anomaly
    public static final ModConfigSpec.BooleanValue ANOMALY_BLOCK_ENTITIES;
    public static final ModConfigSpec.BooleanValue ANOMALY_FALLING_BLOCKS;
    public static final ModConfigSpec.BooleanValue ANOMALY_VANILLA_FLUIDS;
    public static final ModConfigSpec.BooleanValue ANOMALY_FORGE_FLUIDS;
    public static final ModConfigSpec.BooleanValue ANOMALY_BLOCK_DESTRUCTION;
    public static final ModConfigSpec.BooleanValue ANOMALY_GRAVITATION;
    /**
     * The number of block positions examined per tick. The option's own example, about 7200
     * positions at 128 per tick, needs roughly 56 ticks for one sweep.
     */
    public static final ModConfigSpec.IntValue ANOMALY_SCAN_BATCH_SIZE;
    /**
     * Together with ANOMALY_BATCH_TICK_RATE, this sets the breaking throughput. With the defaults,
     * 1 block every 4 ticks, that is 5 blocks per second at 20 ticks per second.
     */
    public static final ModConfigSpec.IntValue ANOMALY_BLOCKS_PER_BATCH;
    public static final ModConfigSpec.IntValue ANOMALY_BATCH_TICK_RATE;
    public static final ModConfigSpec.IntValue ANOMALY_IDLE_SCAN_TICKS;
    public static final ModConfigSpec.IntValue ANOMALY_ENTITY_SCAN_RATE;
    /**
     * A value of 0 turns the drain off. At the default of 200 ticks, one point of durability goes
     * every 10 seconds.
     */
    public static final ModConfigSpec.IntValue ANOMALY_EQUALIZER_DAMAGE_RATE;
    public static final ModConfigSpec.BooleanValue ANOMALY_GENERATE;
    /**
     * A per-chunk probability between 0 and 1. The default of 0.005 works out to about one chunk
     * in 200.
     */
    public static final ModConfigSpec.DoubleValue ANOMALY_SPAWN_CHANCE;
    /**
     * Holds raw strings of the form dimension=y. Splitting them into an id and a number is left to
     * whatever code reads this handle.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ANOMALY_SPAWN_LEVELS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ANOMALY_DIMENSION_WHITELIST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ANOMALY_DIMENSION_BLACKLIST;
    /**
     * Paired with MAD_SCIENTIST_HOUSE_WEIGHT. The boolean switches the house on or off, and the
     * weight sets how many pool entries it gets.
     */
    public static final ModConfigSpec.BooleanValue MAD_SCIENTIST_HOUSE;
    public static final ModConfigSpec.IntValue MAD_SCIENTIST_HOUSE_WEIGHT;
    public static final ModConfigSpec.BooleanValue EQUALIZER_DAMPEN_MOVEMENT;
    /**
     * Defined on the startup builder, while the equalizer's other option,
     * EQUALIZER_DAMPEN_MOVEMENT, lives in the common spec.
     */
    public static final ModConfigSpec.IntValue EQUALIZER_MAX_DURABILITY;


    //Gravitational Stabilizer
    public static final ModConfigSpec.IntValue STABILIZER_ENERGY_CAPACITY;
    /**
     * Together with STABILIZER_MAX_ENERGY_PER_TICK, this gives the draw at the two ends of the
     * stress scale. Each one is range-checked on its own, and nothing here requires the maximum to
     * be at least the base.
     */
    public static final ModConfigSpec.IntValue STABILIZER_BASE_ENERGY_PER_TICK;
    public static final ModConfigSpec.IntValue STABILIZER_MAX_ENERGY_PER_TICK;
    public static final ModConfigSpec.IntValue STABILIZER_RESCAN_RATE;

    //Fusion Reactor
    public static final ModConfigSpec.IntValue FUSION_ENERGY_CAPACITY;
    public static final ModConfigSpec.IntValue FUSION_MATTER_CAPACITY;
    /**
     * Feeds the efficiency formula in the option text. The +1 in that formula's denominator means
     * a maximum of 0 still gives a defined value.
     */
    public static final ModConfigSpec.IntValue FUSION_MAX_ANOMALY_DISTANCE;
    public static final ModConfigSpec.IntValue FUSION_STRUCTURE_CHECK_DELAY;
    public static final ModConfigSpec.IntValue FUSION_ENERGY_PER_TICK;
    /**
     * A fractional rate. Since only whole units of matter are removed, small values add up across
     * ticks before any matter is taken.
     */
    public static final ModConfigSpec.DoubleValue FUSION_MATTER_DRAIN_PER_TICK;

    //Starmap
    public static final ModConfigSpec.DoubleValue STARMAP_NAME_PREFIX_CHANCE;
    public static final ModConfigSpec.DoubleValue STARMAP_NAME_SUFFIX_CHANCE;
    /**
     * STARMAP_MIN_STARS and STARMAP_MAX_STARS, like the planet pair below, are each validated
     * against 0 to 512000 alone. The defaults, 2048 and 2304, already keep the minimum below the
     * maximum.
     */
    public static final ModConfigSpec.IntValue STARMAP_MIN_STARS;
    public static final ModConfigSpec.IntValue STARMAP_MAX_STARS;
    public static final ModConfigSpec.IntValue STARMAP_MIN_PLANETS;
    public static final ModConfigSpec.IntValue STARMAP_MAX_PLANETS;
    /**
     * The count per axis, not the total. The total number of quadrants is this value cubed, from 1
     * up to 216 at the upper bound of 6.
     */
    public static final ModConfigSpec.IntValue STARMAP_QUADRANT_COUNT;
    public static final ModConfigSpec.BooleanValue STARMAP_PVP;

    //Rogue Android
    public static final ModConfigSpec.DoubleValue ROGUE_ANDROID_SPAWN_CHANCE;
    public static final ModConfigSpec.DoubleValue ROGUE_ANDROID_LEGENDARY_CHANCE;
    public static final ModConfigSpec.IntValue ROGUE_ANDROID_MAX_PER_CHUNK;
    public static final ModConfigSpec.BooleanValue ROGUE_ANDROID_DROPS;
    public static final ModConfigSpec.BooleanValue ROGUE_ANDROID_DROP_WEAPONS;

    //Matter Values
    public static final ModConfigSpec.BooleanValue USE_DEFAULT_GENERATORS;

    public static final ModConfigSpec.BooleanValue USE_CRAFTING_GENERATOR;
    public static final ModConfigSpec.BooleanValue USE_SMELTING_GENERATOR;
    public static final ModConfigSpec.BooleanValue USE_SMITHING_GENERATOR;

    public static final ModConfigSpec.BooleanValue USE_DEFAULT_GENERATOR_CORRECTIONS;
    public static final ModConfigSpec.BooleanValue USE_DEFAULT_CRAFTING_CORRECTIONS;
    public static final ModConfigSpec.BooleanValue USE_DEFAULT_SMELTING_CORRECTIONS;
    public static final ModConfigSpec.BooleanValue USE_DEFAULT_SMITHING_CORRECTIONS;

    public static final ModConfigSpec.BooleanValue POST_DEFAULT_GENERATOR_EVENT;
    public static final ModConfigSpec.BooleanValue POST_SPECIAL_GENERATOR_EVENT;

    //client
    public static final ModConfigSpec.BooleanValue ANOMALY_SOUND;
    public static final ModConfigSpec.BooleanValue ANOMALY_DEBUG_SCAN_WIREFRAME;
    public static final ModConfigSpec.BooleanValue ANDROID_HIDE_VANILLA_HUD;
    public static final ModConfigSpec.DoubleValue ANDROID_HUD_BACKGROUND_OPACITY;
    /**
     * The stats, tiles and minimap handles share the AndroidHudPosition enum, so each can be set
     * only to one of that enum's constants.
     */
    public static final ModConfigSpec.EnumValue<AndroidHudPosition> ANDROID_HUD_STATS_POSITION;
    public static final ModConfigSpec.EnumValue<AndroidHudPosition> ANDROID_HUD_TILES_POSITION;
    public static final ModConfigSpec.EnumValue<AndroidHudPosition> ANDROID_HUD_MINIMAP_POSITION;
    /**
     * Stored as text rather than a number. The validator where it is defined limits it to six hex
     * digits, with an optional leading #.
     */
    public static final ModConfigSpec.ConfigValue<String> ANDROID_HUD_COLOR;
    public static final ModConfigSpec.DoubleValue ANDROID_HUD_OPACITY;
    public static final ModConfigSpec.BooleanValue ANDROID_HUD_MOVEMENT;
    /**
     * Defined on the client builder, in the rendering section, even though it sits among the HUD
     * fields here.
     */
    public static final ModConfigSpec.BooleanValue ACCURATE_TRANSPORTER;

    //client side decoration
    public static final ModConfigSpec.BooleanValue MATTER_ANALYZER_VENT_PARTICLES;
    public static final ModConfigSpec.BooleanValue MATTER_REPLICATOR_ITEM_PARTICLES;
    public static final ModConfigSpec.BooleanValue MATTER_REPLICATOR_VENT_PARTICLES;
    public static final ModConfigSpec.BooleanValue PATTERN_STORAGE_VENT_PARTICLES;

    //Text decimals
    public static final ModConfigSpec.IntValue MATTER_DECIMALS;
    public static final ModConfigSpec.IntValue POWER_DECIMALS;
    public static final ModConfigSpec.IntValue PERCENT_DECIMALS;
    public static final ModConfigSpec.IntValue TIME_DECIMALS;

    static {
        // Every common option must be defined on this builder before build is called near the end
        // of the section. An option defined after that call would not be part of COMMON_CONFIG.
        ModConfigSpec.Builder commonBuilder = new ModConfigSpec.Builder();
        // The translation key names the section for a config screen. The push opens the machines
        // section, so the entries below get paths such as machines.machinesDropItems until the
        // matching pop.
        commonBuilder.translation("garnevex.configuration.machines").push("machines");
        MACHINES_DROP_ITEMS = commonBuilder.comment("Whether machines drop their inventory when broken")
                .translation("garnevex.configuration.machines.machinesDropItems").define("machinesDropItems", true);
        CRATE_DROP_ITEMS = commonBuilder.comment("Whether Tritanium Crates drop their inventory when broken")
                .translation("garnevex.configuration.machines.crateDropItems").define("crateDropItems", false);
        // Using Integer.MAX_VALUE as the upper bound leaves only the floor of 0 as a real limit.
        TRANSPORTER_COOLDOWN = commonBuilder.comment("Transporter cooldown in ticks")
                .translation("garnevex.configuration.machines.transporterCooldown")
                .defineInRange("transporterCooldown", 100, 0, Integer.MAX_VALUE);
        CHUNKLOADER_RANGE = commonBuilder.comment("Maximum radius in chunks of the Chunkloader")
                .translation("garnevex.configuration.machines.chunkloaderRange")
                .defineInRange("chunkloaderRange", 5, 0, 32);
        // Every push needs its own pop. If this pop were missing, each later section would be
        // nested inside machines and every path after it would change.
        commonBuilder.pop();

        commonBuilder.translation("garnevex.configuration.android").push("android");
        ANDROID_TRANSFORMATION_DEATH = commonBuilder.comment("Should the player die after the Android transformation")
                .translation("garnevex.configuration.android.transformationDeath").define("transformationDeath", true);
        ANDROID_REMOVE_POTION_EFFECTS = commonBuilder.comment("Remove all potion effects while an Android")
                .translation("garnevex.configuration.android.removePotionEffects").define("removePotionEffects", true);
        // The last two arguments are the value placed in a newly added list entry and the check
        // applied to each element. Here any String passes the check.
        ANDROID_POTION_REMOVAL_BLACKLIST = commonBuilder.comment("Effect ids that are not removed from Androids. Example: minecraft:wither")
                .translation("garnevex.configuration.android.potionRemovalBlacklist")
                .defineListAllowEmpty("potionRemovalBlacklist", List.of(), () -> "", o -> o instanceof String);
        ANDROID_RECHARGE_ON_RESPAWN = commonBuilder.comment("Android energy is topped up to this amount on respawn")
                .translation("garnevex.configuration.android.rechargeOnRespawn")
                .defineInRange("rechargeOnRespawn", 64000, 0, Integer.MAX_VALUE);
        ANDROID_HURT_GLITCHING = commonBuilder.comment("Show the glitch effect when an Android is hurt")
                .translation("garnevex.configuration.android.hurtGlitching").define("hurtGlitching", true);
        commonBuilder.pop();

        commonBuilder.translation("garnevex.configuration.gravitational_anomaly").push("gravitational_anomaly");
        ANOMALY_BLOCK_ENTITIES = commonBuilder.comment("Should the blocks drop entities or be directly consumed when destroyed by the gravitational anomaly")
                .translation("garnevex.configuration.gravitational_anomaly.blockEntities").define("blockEntities", true);
        ANOMALY_FALLING_BLOCKS = commonBuilder.comment("Should blocks be turned into falling blocks when broken")
                .translation("garnevex.configuration.gravitational_anomaly.fallingBlocks").define("fallingBlocks", true);
        ANOMALY_VANILLA_FLUIDS = commonBuilder.comment("Should vanilla fluid block such as water and lava be consumed by the anomaly")
                .translation("garnevex.configuration.gravitational_anomaly.vanillaFluids").define("vanillaFluids", true);
        ANOMALY_FORGE_FLUIDS = commonBuilder.comment("Should other mod fluid blocks be consumed by the anomaly")
                .translation("garnevex.configuration.gravitational_anomaly.modFluids").define("modFluids", true);
        ANOMALY_BLOCK_DESTRUCTION = commonBuilder.comment("Should the gravitational anomaly destroy blocks")
                .translation("garnevex.configuration.gravitational_anomaly.blockDestruction").define("blockDestruction", true);
        ANOMALY_GRAVITATION = commonBuilder.comment("Should the gravitational entity pull entities towards it")
                .translation("garnevex.configuration.gravitational_anomaly.gravitationalPull").define("gravitationalPull", true);
        // A text block gives a multi-line description. The range floor of 1 means at least one
        // position is checked in each tick of a sweep.
        ANOMALY_SCAN_BATCH_SIZE = commonBuilder.comment("""
                        How many blocks the anomaly checks per tick while sweeping its array.
                        The anomaly divides its full sphere into a distance sorted array.
                        For example, a sphere of radius 12 contains ~7200 positions;
                        at 128 checks/tick that is ~56 ticks (~2.8s) per full sweep.
                        Higher = faster sweeps but more block lookups aka more CPU usage.""")
                .translation("garnevex.configuration.gravitational_anomaly.scanBatchSize")
                .defineInRange("scanBatchSize", 128, 1, Integer.MAX_VALUE);
        // The floor of 0 allows a batch that breaks nothing, unlike batchTickRate just below,
        // whose floor is 1.
        ANOMALY_BLOCKS_PER_BATCH = commonBuilder.comment("How many blocks the anomaly breaks each time the break batch runs.")
                .translation("garnevex.configuration.gravitational_anomaly.blocksPerBatch")
                .defineInRange("blocksPerBatch", 1, 0, Integer.MAX_VALUE);
        ANOMALY_BATCH_TICK_RATE = commonBuilder.comment("How often (in ticks) the anomaly runs a break batch.")
                .translation("garnevex.configuration.gravitational_anomaly.batchTickRate")
                .defineInRange("batchTickRate", 4, 1, Integer.MAX_VALUE);
        // Unlike the surrounding rates, the floor here is 0, so the wait after an empty sweep can
        // be zero.
        ANOMALY_IDLE_SCAN_TICKS = commonBuilder.comment("""
                        How many ticks the anomaly waits before re-scanning after a full sweep found nothing to break.
                        Default 60 (~3 seconds). Reduces CPU when the anomaly has consumed all nearby blocks.""")
                .translation("garnevex.configuration.gravitational_anomaly.idleScanTicks")
                .defineInRange("idleScanTicks", 60, 0, Integer.MAX_VALUE);
        // The floor of 1 means entities are rescanned at least every tick and no more often than
        // that.
        ANOMALY_ENTITY_SCAN_RATE = commonBuilder.comment("""
                        How often (in ticks) the anomaly rescans for nearby entities. Force is still applied every tick.
                        Higher values reduce CPU cost at the expense of slightly delayed pickup of newly entered entities.""")
                .translation("garnevex.configuration.gravitational_anomaly.entityScanRate")
                .defineInRange("entityScanRate", 10, 1, Integer.MAX_VALUE);
        ANOMALY_EQUALIZER_DAMAGE_RATE = commonBuilder.comment("How often (in ticks) an equipped Space-Time Equalizer loses 1 durability while resisting an anomaly. Set to 0 to disable durability drain.")
                .translation("garnevex.configuration.gravitational_anomaly.equalizerDamageRate")
                .defineInRange("equalizerDamageRate", 200, 0, Integer.MAX_VALUE);
        commonBuilder.pop();

        // Two pushes in a row, world_gen and then gravitational_anomaly, nest the next options.
        // For example, generate ends up at world_gen.gravitational_anomaly.generate.
        commonBuilder.translation("garnevex.configuration.world_gen").push("world_gen");
        commonBuilder.translation("garnevex.configuration.world_gen.gravitational_anomaly").push("gravitational_anomaly");
        ANOMALY_GENERATE = commonBuilder.comment("Generate Gravitational Anomalies in the world")
                .translation("garnevex.configuration.world_gen.gravitational_anomaly.generate").define("generate", true);
        // A double range from 0 to 1, so the stored chance can never be above certainty or below
        // zero.
        ANOMALY_SPAWN_CHANCE = commonBuilder.comment("Spawn Chance of Gravity Anomaly per chunk")
                .translation("garnevex.configuration.world_gen.gravitational_anomaly.spawnChance")
                .defineInRange("spawnChance", 0.005, 0, 1);
        // Each entry must match namespace:path=integer as a whole string. For example,
        // minecraft:the_nether=40 passes, while the_nether=40 fails for lack of a colon and
        // minecraft:overworld=sea fails because the value is not a number. The default list is
        // empty, and minecraft:overworld=63 is what a newly added entry starts as.
        ANOMALY_SPAWN_LEVELS = commonBuilder.comment("""
                        Spawn Y level of the Gravity Anomaly per dimension, as dimension=y
                        (example: minecraft:the_nether=40). Without an entry the dimension's sea level is used.
                        The anomaly spawns 4 to 63 blocks above that level.""")
                .translation("garnevex.configuration.world_gen.gravitational_anomaly.spawnLevels")
                .defineListAllowEmpty("spawnLevels", List.of(), () -> "minecraft:overworld=63",
                        o -> o instanceof String s && s.matches("[a-z0-9_.\\-]+:[a-z0-9_./\\-]+=-?\\d+"));
        // The default list has two dimensions, the nether and the overworld. A newly added entry
        // starts as the overworld id, and any string is accepted as an element.
        ANOMALY_DIMENSION_WHITELIST = commonBuilder.comment("Gravitational Anomaly dimension whitelist (empty = every dimension not blacklisted)")
                .translation("garnevex.configuration.world_gen.gravitational_anomaly.whitelist")
                .defineListAllowEmpty("whitelist", List.of("minecraft:the_nether", "minecraft:overworld"), () -> "minecraft:overworld", o -> o instanceof String);
        // Empty by default. A newly added entry starts as the end's id, and like the whitelist it
        // accepts any string.
        ANOMALY_DIMENSION_BLACKLIST = commonBuilder.comment("Gravitational Anomaly dimension blacklist")
                .translation("garnevex.configuration.world_gen.gravitational_anomaly.blacklist")
                .defineListAllowEmpty("blacklist", List.of(), () -> "minecraft:the_end", o -> o instanceof String);
        // Closes only the inner gravitational_anomaly section. The two house options that follow
        // are therefore stored directly under world_gen.
        commonBuilder.pop();
        MAD_SCIENTIST_HOUSE = commonBuilder.comment("Add the Mad Scientist's house to the village house pools")
                .translation("garnevex.configuration.world_gen.madScientistHouse").define("madScientistHouse", true);
        // Ranges from 0 to 100. With a weight of 0, the house takes no entries even when
        // MAD_SCIENTIST_HOUSE is true.
        MAD_SCIENTIST_HOUSE_WEIGHT = commonBuilder.comment("How many entries the Mad Scientist's house gets in each village house pool")
                .translation("garnevex.configuration.world_gen.madScientistHouseWeight")
                .defineInRange("madScientistHouseWeight", 1, 0, 100);
        // Closes world_gen and brings the builder back to the top level before the next section.
        commonBuilder.pop();

        // In the common spec, this section holds only dampenMovement. The durability option, which
        // shares the same section name, is defined by the startup builder at the end.
        commonBuilder.translation("garnevex.configuration.spacetime_equalizer").push("spacetime_equalizer");
        EQUALIZER_DAMPEN_MOVEMENT = commonBuilder.comment("When true, wearing the Space-Time Equalizer reduces the player's movement speed")
                .translation("garnevex.configuration.spacetime_equalizer.dampenMovement").define("dampenMovement", true);
        commonBuilder.pop();

        commonBuilder.translation("garnevex.configuration.gravitational_stabilizer").push("gravitational_stabilizer");
        // The floor of 1 keeps the capacity from being set to zero.
        STABILIZER_ENERGY_CAPACITY = commonBuilder.comment("Maximum FE stored by the gravitational stabilizer.")
                .translation("garnevex.configuration.gravitational_stabilizer.energyCapacity")
                .defineInRange("energyCapacity", 250000, 1, Integer.MAX_VALUE);
        STABILIZER_BASE_ENERGY_PER_TICK = commonBuilder.comment("FE/t consumed at minimum anomaly stress (stress = 0%).")
                .translation("garnevex.configuration.gravitational_stabilizer.baseEnergyPerTick")
                .defineInRange("baseEnergyPerTick", 200, 0, Integer.MAX_VALUE);
        STABILIZER_MAX_ENERGY_PER_TICK = commonBuilder.comment("FE/t consumed at maximum anomaly stress (stress = 100%).")
                .translation("garnevex.configuration.gravitational_stabilizer.maxEnergyPerTick")
                .defineInRange("maxEnergyPerTick", 2000, 0, Integer.MAX_VALUE);
        // Like the other rescan and check intervals, the floor is 1, so the check runs at most
        // once per tick.
        STABILIZER_RESCAN_RATE = commonBuilder.comment("How often (in ticks) the stabilizer re-scans the beam length for obstructions. Default 40 (~2s). Lower = more responsive, higher = cheaper.")
                .translation("garnevex.configuration.gravitational_stabilizer.rescanRate")
                .defineInRange("rescanRate", 40, 1, Integer.MAX_VALUE);
        commonBuilder.pop();

        commonBuilder.translation("garnevex.configuration.starmap").push("starmap");
        // The default of 1D sits at the top of the 0 to 1 range, and the suffix chance defaults to
        // 0.8D.
        STARMAP_NAME_PREFIX_CHANCE = commonBuilder.comment("The chance of adding a prefix to a Star System's name")
                .translation("garnevex.configuration.starmap.namePrefixChance").defineInRange("namePrefixChance", 1D, 0D, 1D);
        STARMAP_NAME_SUFFIX_CHANCE = commonBuilder.comment("The chance of adding a suffix to a Star System's name")
                .translation("garnevex.configuration.starmap.nameSuffixChance").defineInRange("nameSuffixChance", 0.8D, 0D, 1D);
        STARMAP_MIN_STARS = commonBuilder.comment("The minimum amount of stars in a galaxy")
                .translation("garnevex.configuration.starmap.minStarCount").defineInRange("minStarCount", 2048, 0, 512000);
        STARMAP_MAX_STARS = commonBuilder.comment("The maximum amount of stars in a galaxy")
                .translation("garnevex.configuration.starmap.maxStarCount").defineInRange("maxStarCount", 2304, 0, 512000);
        STARMAP_MIN_PLANETS = commonBuilder.comment("The minimum amount of planets per star system")
                .translation("garnevex.configuration.starmap.minPlanetCount").defineInRange("minPlanetCount", 1, 0, 8);
        STARMAP_MAX_PLANETS = commonBuilder.comment("The maximum amount of planets per star system")
                .translation("garnevex.configuration.starmap.maxPlanetCount").defineInRange("maxPlanetCount", 4, 0, 8);
        // The text's example, 3 giving 27, is the default cubed. The range 1 to 6 bounds the total
        // between 1 and 216.
        STARMAP_QUADRANT_COUNT = commonBuilder.comment("The amount of quadrants the galaxy is divided into, cubed (3: 27).")
                .translation("garnevex.configuration.starmap.quadrantCount").defineInRange("quadrantCount", 3, 1, 6);
        STARMAP_PVP = commonBuilder.comment("Can players attack other players' planets (NPC planets can always be attacked)?")
                .translation("garnevex.configuration.starmap.pvp").define("pvp", true);
        commonBuilder.pop();

        commonBuilder.translation("garnevex.configuration.rogue_android").push("rogue_android");
        // Gates each natural spawn attempt. The option text says that how often attempts happen at
        // all is set in a biome modifier data file, not here.
        ROGUE_ANDROID_SPAWN_CHANCE = commonBuilder.comment("""
                        Chance (0-1) that a natural spawn attempt for a rogue android goes ahead.
                        How often they spawn at all: biome modifier data/garnevex/neoforge/biome_modifier/rogue_androids.json.""")
                .translation("garnevex.configuration.rogue_android.spawnChance").defineInRange("spawnChance", 0.1D, 0D, 1D);
        // Applied per android level, as the text states. Values range from 0 to 1, with a default
        // of 0.03.
        ROGUE_ANDROID_LEGENDARY_CHANCE = commonBuilder.comment("Chance (0-1) per android level that a rogue android is legendary.")
                .translation("garnevex.configuration.rogue_android.legendarySpawnChance").defineInRange("legendarySpawnChance", 0.03D, 0D, 1D);
        // Ranges from 0 to 64. Spawns stop only once the count in the chunk is above this number.
        ROGUE_ANDROID_MAX_PER_CHUNK = commonBuilder.comment("Natural spawns stop when a chunk has more rogue androids than this.")
                .translation("garnevex.configuration.rogue_android.maxPerChunk").defineInRange("maxPerChunk", 4, 0, 64);
        ROGUE_ANDROID_DROPS = commonBuilder.comment("Do rogue androids drop items (parts, energy packs, weapons)?")
                .translation("garnevex.configuration.rogue_android.drops").define("drops", true);
        ROGUE_ANDROID_DROP_WEAPONS = commonBuilder.comment("Do ranged rogue androids sometimes drop their weapon?")
                .translation("garnevex.configuration.rogue_android.dropWeapons").define("dropWeapons", true);
        commonBuilder.pop();

        commonBuilder.translation("garnevex.configuration.fusion_reactor").push("fusion_reactor");
        // The underscores in 100_000_000 are digit separators. The value fits comfortably within
        // an int, below Integer.MAX_VALUE.
        FUSION_ENERGY_CAPACITY = commonBuilder.comment("How much energy (FE) the Fusion Reactor Controller can hold.")
                .translation("garnevex.configuration.fusion_reactor.energyCapacity")
                .defineInRange("energyCapacity", 100_000_000, 1, Integer.MAX_VALUE);
        FUSION_MATTER_CAPACITY = commonBuilder.comment("How much matter the Fusion Reactor Controller can hold.")
                .translation("garnevex.configuration.fusion_reactor.matterCapacity")
                .defineInRange("matterCapacity", 2048, 1, Integer.MAX_VALUE);
        // By the formula in the text, the default of 3 gives an efficiency of 1 at distance 0. At
        // distance 3 it gives 1 - 3/4 = 0.25.
        FUSION_MAX_ANOMALY_DISTANCE = commonBuilder.comment("""
                        The maximum distance of the anomaly from the centre of the reactor ring, along the ring's axis.
                        Efficiency is 1 - distance / (maxAnomalyDistance + 1).""")
                .translation("garnevex.configuration.fusion_reactor.maxAnomalyDistance")
                .defineInRange("maxAnomalyDistance", 3, 0, 64);
        FUSION_STRUCTURE_CHECK_DELAY = commonBuilder.comment("The time delay (ticks) between each structure check.")
                .translation("garnevex.configuration.fusion_reactor.structureCheckDelay")
                .defineInRange("structureCheckDelay", 40, 1, Integer.MAX_VALUE);
        // At the default of 2048 FE/t, a strength of 1 and full efficiency, the output is 2048 FE
        // per tick, or 40960 FE per second.
        FUSION_ENERGY_PER_TICK = commonBuilder.comment("""
                        The energy output (FE/t) at 100% efficiency, multiplied by the anomaly's strength (log of its mass x 10).
                        1.12.2's config default; the controller's own constant (9048) was never used.""")
                .translation("garnevex.configuration.fusion_reactor.energyPerTick")
                .defineInRange("energyPerTick", 2048, 0, Integer.MAX_VALUE);
        // At the default of 0.0125 and a strength of 1, it takes 80 ticks (4 seconds) for the
        // drain to add up to one whole unit, since 0.0125 × 80 = 1.
        FUSION_MATTER_DRAIN_PER_TICK = commonBuilder.comment("""
                        Matter drained per tick, multiplied by the anomaly's strength like the output. Whole units are removed
                        once enough has added up.""")
                .translation("garnevex.configuration.fusion_reactor.matterDrainPerTick")
                .defineInRange("matterDrainPerTick", 0.0125D, 0D, Double.MAX_VALUE);
        commonBuilder.pop();

        commonBuilder.translation("garnevex.configuration.matter_values").push("matter_values");
        // This is the only generator switch with a description string. The three per-type switches
        // after it set just a translation key, so the generated file carries no comment for them.
        USE_DEFAULT_GENERATORS = commonBuilder.comment("Use the built-in matter value generators")
                .translation("garnevex.configuration.matter_values.useDefaultGenerators").define("useDefaultGenerators", true);

        USE_CRAFTING_GENERATOR = commonBuilder.translation("garnevex.configuration.matter_values.useCraftingGenerator").define("useCraftingGenerator", true);
        USE_SMELTING_GENERATOR = commonBuilder.translation("garnevex.configuration.matter_values.useSmeltingGenerator").define("useSmeltingGenerator", true);
        USE_SMITHING_GENERATOR = commonBuilder.translation("garnevex.configuration.matter_values.useSmithingGenerator").define("useSmithingGenerator", true);

        // The four correction switches likewise have no description text and all default to true.
        USE_DEFAULT_GENERATOR_CORRECTIONS = commonBuilder.translation("garnevex.configuration.matter_values.useDefaultGeneratorCorrections").define("useDefaultGeneratorCorrections", true);
        USE_DEFAULT_CRAFTING_CORRECTIONS = commonBuilder.translation("garnevex.configuration.matter_values.useDefaultCraftingCorrections").define("useDefaultCraftingCorrections", true);
        USE_DEFAULT_SMELTING_CORRECTIONS = commonBuilder.translation("garnevex.configuration.matter_values.useDefaultSmeltingCorrections").define("useDefaultSmeltingCorrections", true);
        USE_DEFAULT_SMITHING_CORRECTIONS = commonBuilder.translation("garnevex.configuration.matter_values.useDefaultSmithingCorrections").define("useDefaultSmithingCorrections", true);

        // Like the other matter_values options, it is defined before the pop below, so it stays
        // inside that section.
        POST_DEFAULT_GENERATOR_EVENT = commonBuilder.comment("Post the default generator registration event")
                .translation("garnevex.configuration.matter_values.postDefaultGeneratorEvent").define("postDefaultGeneratorEvent", true);
        POST_SPECIAL_GENERATOR_EVENT = commonBuilder.comment("Post the special generator registration event")
                .translation("garnevex.configuration.matter_values.postSpecialGeneratorEvent").define("postSpecialGeneratorEvent", true);
        commonBuilder.pop();
        // Builds the common spec once all sections have been popped. Every common handle above
        // belongs to this spec.
        COMMON_CONFIG = commonBuilder.build();

        // A separate builder means the client options go into their own spec, with their own
        // section tree.
        ModConfigSpec.Builder clientBuilder = new ModConfigSpec.Builder();
        clientBuilder.translation("garnevex.configuration.rendering").push("rendering");
        ACCURATE_TRANSPORTER = clientBuilder.comment("Render the transporter effect accurately (more expensive)")
                .translation("garnevex.configuration.rendering.accurateTransporter").define("accurateTransporter", true);
        // The four particle switches have no description string, only a translation key each, and
        // all default to true.
        MATTER_ANALYZER_VENT_PARTICLES = clientBuilder.translation("garnevex.configuration.rendering.matterAnalyzerVentParticles").define("matterAnalyzerVentParticles", true);
        MATTER_REPLICATOR_ITEM_PARTICLES = clientBuilder.translation("garnevex.configuration.rendering.matterReplicatorItemParticles").define("matterReplicatorItemParticles", true);
        MATTER_REPLICATOR_VENT_PARTICLES = clientBuilder.translation("garnevex.configuration.rendering.matterReplicatorVentParticles").define("matterReplicatorVentParticles", true);
        PATTERN_STORAGE_VENT_PARTICLES = clientBuilder.translation("garnevex.configuration.rendering.patternStorageVentParticles").define("patternStorageVentParticles", true);
        clientBuilder.pop();
        clientBuilder.translation("garnevex.configuration.android_hud").push("android_hud");
        ANDROID_HIDE_VANILLA_HUD = clientBuilder.comment("Hide the vanilla health bar (and food/air bars when a perk replaces them) for Androids")
                .translation("garnevex.configuration.android_hud.hideVanillaHud").define("hideVanillaHud", true);
        // Ranges from 0 to 1. The default of 0.0 means no background box is drawn.
        ANDROID_HUD_BACKGROUND_OPACITY = clientBuilder.comment("Opacity of the black box behind each Android HUD element (0 = none, as in 1.12.2)")
                .translation("garnevex.configuration.android_hud.backgroundOpacity")
                .defineInRange("backgroundOpacity", 0.0D, 0D, 1D);
        // defineEnum records the enum constant's name. A stored name that does not match one of
        // the AndroidHudPosition constants fails validation.
        ANDROID_HUD_STATS_POSITION = clientBuilder.comment("Where the health / battery / speed panel is")
                .translation("garnevex.configuration.android_hud.statsPosition").defineEnum("statsPosition", AndroidHudPosition.TOP_LEFT);
        ANDROID_HUD_TILES_POSITION = clientBuilder.comment("Where the bionic part and perk tiles are")
                .translation("garnevex.configuration.android_hud.tilesPosition").defineEnum("tilesPosition", AndroidHudPosition.TOP_RIGHT);
        ANDROID_HUD_MINIMAP_POSITION = clientBuilder.comment("Where the minimap is")
                .translation("garnevex.configuration.android_hud.minimapPosition").defineEnum("minimapPosition", AndroidHudPosition.BOTTOM_LEFT);
        // The validator accepts strings such as a9e2fb or #A9E2FB. It rejects fff or an
        // eight-digit value, because String.matches must match the whole string.
        ANDROID_HUD_COLOR = clientBuilder.comment("HUD colour as hex RRGGBB (1.12.2 default a9e2fb, holo blue)")
                .translation("garnevex.configuration.android_hud.color")
                .define("color", "a9e2fb", o -> o instanceof String str && str.matches("#?[0-9a-fA-F]{6}"));
        // Ranges from 0 to 1, with a default of 1.0, which is full opacity under alpha blending.
        ANDROID_HUD_OPACITY = clientBuilder.comment("HUD opacity. 1.12.2 used 0.5 with additive drawing; drawing here is alpha blended, so 1.0 gives the same brightness")
                .translation("garnevex.configuration.android_hud.opacity")
                .defineInRange("opacity", 1.0D, 0D, 1D);
        ANDROID_HUD_MOVEMENT = clientBuilder.comment("The HUD sways a little as you turn your head (1.12.2 hud_movement)")
                .translation("garnevex.configuration.android_hud.movement").define("movement", true);
        clientBuilder.pop();

        // The section name repeats the common spec's anomaly section. Since the specs are built
        // separately, this holds only the client's sound switch.
        clientBuilder.translation("garnevex.configuration.gravitational_anomaly").push("gravitational_anomaly");
        ANOMALY_SOUND = clientBuilder.comment("Should the gravitational anomaly have sound?")
                .translation("garnevex.configuration.gravitational_anomaly.sound").define("sound", true);
        clientBuilder.pop();

        clientBuilder.translation("garnevex.configuration.debug").push("debug");
        // Defaults to false, so the wireframe is drawn only after it is enabled on purpose.
        ANOMALY_DEBUG_SCAN_WIREFRAME = clientBuilder.comment("Draw wireframe spheres for each scan band radius around every loaded anomaly. Client-side debug only.")
                .translation("garnevex.configuration.debug.anomalyScanWireframe").define("anomalyScanWireframe", false);
        clientBuilder.pop();

        clientBuilder.translation("garnevex.configuration.text").push("text");
        // Each decimal setting is limited to 0 to 6 places. A value of 0 means whole numbers only.
        MATTER_DECIMALS = clientBuilder.translation("garnevex.configuration.text.matterDecimals").defineInRange("matterDecimals", 1, 0, 6);
        POWER_DECIMALS = clientBuilder.translation("garnevex.configuration.text.powerDecimals").defineInRange("powerDecimals", 1, 0, 6);
        PERCENT_DECIMALS = clientBuilder.translation("garnevex.configuration.text.percentDecimals").defineInRange("percentDecimals", 1, 0, 6);
        TIME_DECIMALS = clientBuilder.translation("garnevex.configuration.text.timeDecimals").defineInRange("timeDecimals", 1, 0, 6);
        clientBuilder.pop();
        // Builds the client spec after its last pop, finishing the set of client handles.
        CLIENT_CONFIG = clientBuilder.build();

        // The third builder holds only values that are read once, as the STARTUP_CONFIG field's
        // comment describes.
        ModConfigSpec.Builder startupBuilder = new ModConfigSpec.Builder();
        startupBuilder.translation("garnevex.configuration.spacetime_equalizer").push("spacetime_equalizer");
        // The text's figure follows from the damage rate. 240 points × 200 ticks per point is
        // 48000 ticks, which is 2400 seconds, or 40 minutes at 20 ticks per second.
        EQUALIZER_MAX_DURABILITY = startupBuilder.comment("Maximum durability of the Space-Time Equalizer (default 240 = ~40 min continuous use near an anomaly at the default drain rate). Needs a restart.")
                .translation("garnevex.configuration.spacetime_equalizer.maxDurability")
                .defineInRange("maxDurability", 240, 1, Integer.MAX_VALUE);
        startupBuilder.pop();
        // Built last. Its single option, EQUALIZER_MAX_DURABILITY, is assigned before this call.
        STARTUP_CONFIG = startupBuilder.build();
    }
}
