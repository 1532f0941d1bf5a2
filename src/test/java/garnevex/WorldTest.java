/*
 * Checks world-side parts of the mod through the server booted by TestGame: rogue android
 * spawning, stats, drops and ranged attacks, and the anomaly feature with its dimension blacklist.
 * It also covers matter values with anvil repair, the village house pools, shipped data resources
 * and the registered game tests. Tests act directly on the shared overworld and player, and tick
 * the server by hand where time must pass. Config values that a test changes are set back
 * afterwards.
 */
package garnevex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import garnevex.common.entity.PlasmaBolt;
import garnevex.common.entity.RangedRogueAndroid;
import garnevex.common.entity.RogueAndroid;
import garnevex.core.config.GarneVexConfig;
import garnevex.gametest.MOGameTests;
import garnevex.matter.MatterRegistry;
import garnevex.registry.BlockRegistry;
import garnevex.registry.EntityRegistry;
import garnevex.registry.FeatureRegistry;
import garnevex.registry.ItemRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

/** Rogue androids, the anomaly feature, matter values and the game tests, through the booted game. */
class WorldTest {
    /**
     * The shared overworld of the booted server.
     */
    static final ServerLevel LEVEL = TestGame.GAME.server().overworld();

    @Test
    void aRogueAndroidSpawnsWithItsAttributesAndDropsAPartWhenKilled() {
        // The configured legendary chance is saved so it can be restored once a legendary android
        // exists.
        double chance = GarneVexConfig.ROGUE_ANDROID_LEGENDARY_CHANCE.get();
        GarneVexConfig.ROGUE_ANDROID_LEGENDARY_CHANCE.set(1.0);
        BlockPos pos = TestGame.player().blockPosition().offset(920, 0, 60);
        RogueAndroid android;
        // Creates and finalizes androids until one rolls a level above 0, so the health check
        // below also covers the per-level term.
        do {
            android = EntityRegistry.MELEE_ROGUE_ANDROID.get().create(LEVEL, EntitySpawnReason.SPAWNER);
            android.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 0, 0);
            android.finalizeSpawn(LEVEL, LEVEL.getCurrentDifficultyAt(pos), EntitySpawnReason.SPAWNER, null);
        } while (android.getAndroidLevel() == 0);
        GarneVexConfig.ROGUE_ANDROID_LEGENDARY_CHANCE.set(chance);
        LEVEL.addFreshEntity(android);
        assertTrue(android.isLegendary());
        // The expected max health is 30, plus 5 per level, plus 20. For example, level 2 gives 30
        // + 10 + 20 = 60.
        assertEquals(30 + android.getAndroidLevel() * 5 + 20, android.getMaxHealth(), 0.001);
        assertEquals(5.0, android.getAttributeValue(Attributes.ATTACK_DAMAGE), 0.001);

        // 1000 damage from the player kills the android outright; the tick that follows processes
        // the death and its drops.
        android.hurtServer(LEVEL, TestGame.player().damageSources().playerAttack(TestGame.player()), 1000);
        TestGame.GAME.server().tickServer();
        assertFalse(android.isAlive());
        List<ItemEntity> drops = LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(4));
        // Any dropped item whose id is in the garnevex namespace counts as the part.
        assertTrue(drops.stream().anyMatch(d -> BuiltInRegistries.ITEM.getKey(d.getItem().getItem()).getNamespace().equals("garnevex")), "a legendary android always drops a part");
        drops.forEach(ItemEntity::discard);
    }

    @Test
    void aRangedAndroidShootsBoltsThatHurtThePlayer() {
        TestGame.player().setGameMode(GameType.SURVIVAL);
        TestGame.player().setHealth(TestGame.player().getMaxHealth());
        BlockPos at = TestGame.player().blockPosition().offset(6, 0, 0);
        RangedRogueAndroid android = EntityRegistry.RANGED_ROGUE_ANDROID.get().create(LEVEL, EntitySpawnReason.SPAWNER);
        // The android stands 6 blocks along +x, and yaw 90 turns it to face back toward the
        // player.
        android.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 90, 0);
        android.finalizeSpawn(LEVEL, LEVEL.getCurrentDifficultyAt(at), EntitySpawnReason.SPAWNER, null);
        LEVEL.addFreshEntity(android);
        float health = TestGame.player().getHealth();
        boolean bolt = false;
        // Ticks up to 200 times and stops as soon as the player has lost health. The bolt flag
        // stays true once any bolt has been seen within 16 blocks.
        for (int i = 0; i < 200 && TestGame.player().getHealth() >= health; i++) {
            TestGame.GAME.server().tickServer();
            bolt |= !LEVEL.getEntitiesOfClass(PlasmaBolt.class, new AABB(at).inflate(16)).isEmpty();
        }
        android.discard();
        assertTrue(bolt, "no bolt was shot");
        assertTrue(TestGame.player().getHealth() < health, "the player was not hurt");
        TestGame.player().setHealth(TestGame.player().getMaxHealth());
    }

    @Test
    void theAnomalyFeaturePlacesAnAnomalyUnlessTheDimensionIsBlacklisted() {
        // A spawn chance of 1 removes chance from the outcome, so only the blacklist decides.
        GarneVexConfig.ANOMALY_SPAWN_CHANCE.set(1.0);
        // Chunk (70, 70) at y 0; the scan below covers that chunk's 16 × 16 columns.
        BlockPos origin = new BlockPos(16 * 70, 0, 16 * 70);
        try {
            GarneVexConfig.ANOMALY_DIMENSION_BLACKLIST.set(List.of("minecraft:overworld"));
            // Both calls use the same seed, so the blacklist is the only thing that differs
            // between them.
            assertFalse(FeatureRegistry.GRAVITATIONAL_ANOMALY.get().place(NoneFeatureConfiguration.INSTANCE, LEVEL, new ChunkGenerator(63), RandomSource.create(5), origin));
            GarneVexConfig.ANOMALY_DIMENSION_BLACKLIST.set(List.of("minecraft:the_end"));
            assertTrue(FeatureRegistry.GRAVITATIONAL_ANOMALY.get().place(NoneFeatureConfiguration.INSTANCE, LEVEL, new ChunkGenerator(63), RandomSource.create(5), origin));
        } finally {
            // Restored even when an assertion fails, so later tests see the usual chance and an
            // empty blacklist.
            GarneVexConfig.ANOMALY_SPAWN_CHANCE.set(0.005);
            GarneVexConfig.ANOMALY_DIMENSION_BLACKLIST.set(List.of());
        }
        int found = 0;
        // Counts and removes anomaly blocks from y 60 to 139 in the chunk. Exactly one means the
        // blacklisted call placed nothing and the allowed call placed one.
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) for (int y = 60; y < 140; y++) {
            BlockPos p = origin.offset(x, y, z);
            if (LEVEL.getBlockState(p).is(BlockRegistry.BLOCK_GRAVITATIONAL_ANOMALY.get())) {
                found++;
                LEVEL.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
            }
        }
        assertEquals(1, found);
    }

    @Test
    void matterValuesComeFromTheDataMapAndRepairOnTheAnvil() {
        // The data map gives iron ingots 8 matter and gives the compass none.
        assertEquals(8, MatterRegistry.get(TestGame.GAME.server(), Items.IRON_INGOT));
        assertEquals(0, MatterRegistry.get(TestGame.GAME.server(), Items.COMPASS));
        ItemStack boots = new ItemStack(ItemRegistry.ITEM_TRITANIUM_BOOTS.get());
        boots.setDamageValue(20);
        // Posting the event runs the anvil listener, which fills in the output and the material
        // cost.
        AnvilUpdateEvent event = NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(boots, new ItemStack(Items.IRON_INGOT, 5), "", 0, TestGame.player()));
        // 20 damage minus 3 ingots × 8 gives -4, which is clamped to 0, so the boots come out
        // fully repaired.
        assertEquals(20 - 3 * 8 < 0 ? 0 : 20 - 3 * 8, event.getOutput().getDamageValue());
        // Only 3 of the 5 ingots are used, the fewest whose 24 matter covers the 20 damage.
        assertEquals(3, event.getMaterialCost());
        // An item with no matter gives no repair output.
        AnvilUpdateEvent dirt = NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(boots, new ItemStack(Items.COMPASS), "", 0, TestGame.player()));
        assertTrue(dirt.getOutput().isEmpty());
    }

    @Test
    void theVillageHousePoolsHoldTheMadScientistsHouseAfterServerStart() {
        var pools = TestGame.GAME.server().registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.TEMPLATE_POOL);
        for (String village : List.of("plains", "desert", "savanna", "snowy", "taiga")) {
            var pool = pools.getValue(Identifier.withDefaultNamespace("village/" + village + "/houses"));
            // The pool's expanded template list repeats each entry once per unit of weight, so the
            // count must equal the configured house weight.
            long houses = pool.templates.stream().filter(e -> e.toString().contains("garnevex:village/mad_scientist_house")).count();
            assertEquals(GarneVexConfig.MAD_SCIENTIST_HOUSE_WEIGHT.get().longValue(), houses, village);
            // The house must also appear among the raw template and weight pairs.
            assertTrue(pool.rawTemplates.stream().anyMatch(p -> p.getFirst().toString().contains("mad_scientist_house")), village);
        }
    }

    @Test
    void theServersDataHasTheRogueAndroidSpawnsTheHousesEntranceAndTheTestArea() throws IOException {
        ResourceManager data = TestGame.GAME.server().getResourceManager();
        JsonObject spawns;
        // The biome modifier JSON is read straight from the server's resource manager.
        try (Reader reader = data.getResourceOrThrow(Identifier.fromNamespaceAndPath("garnevex", "neoforge/biome_modifier/rogue_androids.json")).openAsReader()) {
            spawns = JsonParser.parseReader(reader).getAsJsonObject();
        }
        assertEquals("#minecraft:is_overworld", spawns.get("biomes").getAsString());
        // Each spawner's type id is resolved to an entity type, and the set must be exactly the
        // melee and the ranged android.
        Set<Object> types = spawns.getAsJsonArray("spawners").asList().stream()
                .map(s -> BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(s.getAsJsonObject().get("type").getAsString()))).collect(Collectors.toSet());
        assertEquals(Set.of(EntityRegistry.MELEE_ROGUE_ANDROID.get(), EntityRegistry.RANGED_ROGUE_ANDROID.get()), types);
        CompoundTag house = NbtIo.readCompressed(data.open(Identifier.fromNamespaceAndPath("garnevex", "structure/village/mad_scientist_house.nbt")), NbtAccounter.unlimitedHeap());
        // One block entity in the house structure must carry the jigsaw name
        // minecraft:building_entrance, the point a village attaches the house by.
        assertTrue(house.getListOrEmpty("blocks").stream().anyMatch(b -> ((CompoundTag) b).getCompoundOrEmpty("nbt").getStringOr("name", "").equals("minecraft:building_entrance")));
        for (var test : TestGame.GAME.gameTests().getTests().values()) {
            // Each registered game test's structure must exist under structure/ with a .nbt suffix
            // and contain blocks; open throws if the file is absent.
            CompoundTag area = NbtIo.readCompressed(data.open(test.info().structure().withPrefix("structure/").withSuffix(".nbt")), NbtAccounter.unlimitedHeap());
            assertFalse(area.getListOrEmpty("blocks").isEmpty());
        }
    }

    @Test
    void theGameTestsAreRegisteredAndTheTransferTestsPass() {
        var tests = TestGame.GAME.gameTests().getTests();
        // Each name in MOGameTests must be registered under the id that MOGameTests.id builds for
        // it.
        for (String name : MOGameTests.tests().keySet()) assertTrue(tests.containsKey(MOGameTests.id(name)), name);
        String[] transfer = { "neoforge_machine_energy", "neoforge_machine_items", "neoforge_pipe_fluid", "neoforge_battery_energy", "neoforge_chest_handler" };
        BlockPos origin = TestGame.player().blockPosition().offset(930, 0, 80);
        // Each of the five transfer tests runs in turn at the same origin with its own new helper,
        // and must report success.
        for (String name : transfer) {
            var test = tests.get(Identifier.fromNamespaceAndPath("garnevex", name));
            assertNotNull(test, name);
            GameTestHelper helper = new GameTestHelper(LEVEL, origin);
            test.run(helper);
            assertTrue(helper.isSucceeded(), name);
        }
    }
}
