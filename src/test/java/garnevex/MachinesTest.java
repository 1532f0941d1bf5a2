/*
 * Places machine blocks in the overworld of the shared test server, runs server ticks, opens their
 * menus as the test player and round-trips their block entities through full save data. The static
 * helpers base, place, open, reload, ticks and clear carry every step, and MoreMachinesTest
 * imports them statically. Each test works at its own z offset from base, so tests never share
 * blocks, and most of them set their blocks back to air at the end because the world outlives a
 * single test. The player's menu is left open by open, so the tests close it before going on.
 */
package garnevex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

import garnevex.common.entity.RogueAndroid;
import garnevex.common.inventory.InventoryAndroidSpawner;
import garnevex.common.inventory.InventoryFusionReactorController;
import garnevex.common.inventory.InventoryGravitationalStabilizer;
import garnevex.common.tile.TileAndroidSpawner;
import garnevex.common.tile.TileFusionReactorController;
import garnevex.common.tile.TileGravitationalAnomaly;
import garnevex.common.tile.TileGravitationalStabilizer;
import garnevex.core.block.GenericEntityBlock;
import garnevex.common.item.ItemUpgrade;
import garnevex.registry.BlockRegistry;
import garnevex.registry.ItemRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

/** The machines as placed blocks: block entity, ticking work, menu, save and load. */
class MachinesTest {
    /**
     * The one level every helper reads and writes; static, so MoreMachinesTest's tests use the
     * same world through the static import.
     */
    static final ServerLevel LEVEL = TestGame.GAME.server().overworld();

    /**
     * Computed again on every call from the player's current block, so it follows the player if a
     * test moves them. Example: with the player at (0, 64, 0), base(20) is (910, 64, 20).
     */
    static BlockPos base(int dz) {
        return TestGame.player().blockPosition().offset(910, 0, dz);
    }

    /**
     * Flag 3 sends a block update and syncs the change to clients. The result is whatever block
     * entity the level made for the new state, unchecked, so a wrong T only fails with a
     * ClassCastException where the caller assigns it.
     */
    @SuppressWarnings("unchecked")
    static <T extends BlockEntity> T place(BlockState state, BlockPos pos) {
        LEVEL.setBlock(pos, state, 3);
        return (T) LEVEL.getBlockEntity(pos);
    }

    /**
     * Acts as a right-click with an empty hand on the block's top face at its centre. The returned
     * menu is whatever the player has open afterwards, so the tests check its type instead of
     * trusting that the block opened one.
     */
    static AbstractContainerMenu open(BlockPos pos) {
        LEVEL.getBlockState(pos).useWithoutItem(LEVEL, TestGame.player(), new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
        return TestGame.player().containerMenu;
    }

    @SuppressWarnings("unchecked")
    static <T extends BlockEntity> T reload(T be) {
        // Writes the block entity with full metadata and builds a new instance from that data. The
        // copy is not placed in the level, so tests only compare its fields against the live one.
        return (T) BlockEntity.loadStatic(be.getBlockPos(), be.getBlockState(), be.saveWithFullMetadata(LEVEL.registryAccess()), LEVEL.registryAccess());
    }

    /**
     * Each call runs one whole server tick synchronously, so block entities and entities have done
     * their work once this returns.
     */
    static void ticks(int n) {
        for (int i = 0; i < n; i++) TestGame.GAME.server().tickServer();
    }

    /**
     * Setting air with flag 3 also removes the block entity at that position.
     */
    static void clear(BlockPos... positions) {
        for (BlockPos p : positions) LEVEL.setBlock(p, Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void spawnerSpawnsAndroidsItsButtonRemovesThemAndItsSettingsSurviveSaving() {
        BlockPos pos = base(0);
        // An 8 by 8 stone floor one block below the spawner gives the androids ground to spawn on.
        for (int x = -1; x <= 6; x++) for (int z = -1; z <= 6; z++) LEVEL.setBlock(pos.offset(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
        TileAndroidSpawner spawner = place(BlockRegistry.BLOCK_ANDROID_SPAWNER.get().defaultBlockState(), pos);
        // A delay of 0 lets spawning start at once, and a cap of 3 keeps the count small.
        spawner.spawnDelayProp.set(0);
        spawner.maxSpawnProp.set(3);
        ticks(3);
        // One box, inflated 16 blocks around the spawner, is used for both the spawn check and the
        // removal check below.
        AABB around = new AABB(pos).inflate(16);
        assertTrue(spawner.getSpawnedCount() > 0, "spawned " + spawner.getSpawnedCount());
        assertFalse(LEVEL.getEntitiesOfClass(RogueAndroid.class, around).isEmpty());

        AbstractContainerMenu menu = open(pos);
        assertInstanceOf(InventoryAndroidSpawner.class, menu);
        // The 36 extra slots are the player's inventory (27 main and 9 hotbar), which the menu
        // adds after the spawner's own slots.
        assertEquals(TileAndroidSpawner.SLOT_COUNT + 36, menu.slots.size());
        // The delay is raised before pressing button 0, so no new android spawns between the
        // removal and the emptiness check.
        spawner.spawnDelayProp.set(100000);
        // clickMenuButton returns true only when the menu handled button 0.
        assertTrue(menu.clickMenuButton(TestGame.player(), 0));
        TestGame.player().closeContainer();
        // One tick passes so the removal is applied before the box is checked.
        ticks(1);
        assertTrue(LEVEL.getEntitiesOfClass(RogueAndroid.class, around).isEmpty());

        // The reloaded copy must keep both settings changed above: the cap of 3 and the delay of
        // 100000.
        TileAndroidSpawner loaded = reload(spawner);
        assertEquals(3, loaded.getMaxSpawn());
        assertEquals(100000, loaded.getSpawnDelay());
        // Only the spawner is removed; the stone floor is left in place.
        clear(pos);
    }

    @Test
    void spawnerSpreadsItsAndroidsOnBothSides() {
        BlockPos pos = base(60);
        // The floor reaches 8 blocks each way, matching the spawn range set below, so spawns
        // anywhere in range find ground.
        for (int x = -8; x <= 8; x++) for (int z = -8; z <= 8; z++) LEVEL.setBlock(pos.offset(x, -1, z), Blocks.STONE.defaultBlockState(), 3);
        TileAndroidSpawner spawner = place(BlockRegistry.BLOCK_ANDROID_SPAWNER.get().defaultBlockState(), pos);
        spawner.spawnDelayProp.set(0);
        // A cap of 32 with a range of 8 gives enough androids that some should land on the low
        // side of the spawner on both axes.
        spawner.maxSpawnProp.set(32);
        spawner.spawnRangeProp.set(8);
        ticks(3);
        var androids = LEVEL.getEntitiesOfClass(RogueAndroid.class, new AABB(pos).inflate(16));
        // An android more than one block below the spawner's x and one more than one block below
        // its z must exist, so spawns are not all to one side.
        assertTrue(androids.stream().anyMatch(a -> a.getX() < pos.getX() - 1) && androids.stream().anyMatch(a -> a.getZ() < pos.getZ() - 1));
        // Androids are discarded by hand because clear only changes blocks.
        androids.forEach(RogueAndroid::discard);
        clear(pos);
        for (int x = -8; x <= 8; x++) for (int z = -8; z <= 8; z++) clear(pos.offset(x, -1, z));
    }

    @Test
    void stabilizerTargetsAnAnomalyAndLowersItsEffect() {
        BlockPos pos = base(20);
        // The anomaly sits 4 blocks east, and the stabilizer placed below faces east toward it.
        BlockPos anomalyPos = pos.offset(4, 0, 0);
        TileGravitationalAnomaly anomaly = place(BlockRegistry.BLOCK_GRAVITATIONAL_ANOMALY.get().defaultBlockState(), anomalyPos);
        anomaly.setMassAndSync(5000);
        TileGravitationalStabilizer stabilizer = place(BlockRegistry.BLOCK_GRAVITATIONAL_STABILIZER.get().defaultBlockState()
                .setValue(GenericEntityBlock.FACING, Direction.EAST), pos);
        // a storage upgrade raises the capacity; taken out, what lies above the base capacity is dropped
        int base = stabilizer.getEnergyStorageCap().getMaxEnergyStored();
        stabilizer.getInventoryCap().setStackInSlot(1, new ItemStack(ItemRegistry.ITEM_UPGRADES.get(ItemUpgrade.UpgradeType.POWER_STORAGE).get()));
        // With the storage upgrade in slot 1, twice the base capacity must fit; the next assert
        // proves it all went in.
        stabilizer.getEnergyStorageCap().receiveEnergy(2 * base, false);
        assertEquals(2 * base, stabilizer.getEnergyStorageCap().getEnergyStored());
        // Taking the upgrade out cuts the stored energy back to base; the overflow is discarded,
        // not kept.
        stabilizer.getInventoryCap().setStackInSlot(1, ItemStack.EMPTY);
        assertEquals(base, stabilizer.getEnergyStorageCap().getEnergyStored());
        // Three ticks give the stabilizer time to find its target; it must be the same anomaly
        // instance and must pull its real mass below its mass.
        ticks(3);
        assertSame(anomaly, stabilizer.getTargetAnomaly());
        assertTrue(anomaly.getRealMass() < anomaly.getMass(), anomaly.getRealMass() + " of " + anomaly.getMass());

        AbstractContainerMenu menu = open(pos);
        assertInstanceOf(InventoryGravitationalStabilizer.class, menu);
        assertEquals(TileGravitationalStabilizer.SLOT_COUNT + 36, menu.slots.size());
        TestGame.player().closeContainer();

        // Comparator mode 1 is set just before saving so the reload can show it survives.
        stabilizer.comparatorModeProp.set(1);
        TileGravitationalStabilizer loaded = reload(stabilizer);
        assertEquals(1, loaded.getComparatorMode());
        assertEquals(stabilizer.getEnergyStorageCap().getEnergyStored(), loaded.getEnergyStorageCap().getEnergyStored());
        clear(pos, anomalyPos);
    }

    /** The controller's ring of coils, built. */
    static BlockPos[] buildCoils(TileFusionReactorController controller) {
        // POSITIONS stores x and z pairs flat, so coil i reads POSITIONS[2i] and POSITIONS[2i +
        // 1]; i = 1 reads indices 2 and 3.
        BlockPos[] coils = new BlockPos[TileFusionReactorController.POSITIONS_COUNT];
        for (int i = 0; i < coils.length; i++) {
            // getRelativePosition turns each pair, at height 0, into an offset rotated by the
            // controller's screen side, so the ring fits however the controller faces.
            coils[i] = controller.getBlockPos().offset(TileFusionReactorController.getRelativePosition(TileFusionReactorController.POSITIONS[i * 2], 0,
                    TileFusionReactorController.POSITIONS[i * 2 + 1], controller.getScreenSide()));
            LEVEL.setBlock(coils[i], BlockRegistry.BLOCK_FUSION_REACTOR_COIL.get().defaultBlockState(), 3);
        }
        return coils;
    }

    @Test
    void fusionControllerReportsAnInvalidStructureUntilItsCoilsAreBuilt() {
        BlockPos pos = base(40);
        TileFusionReactorController controller = place(BlockRegistry.BLOCK_FUSION_REACTOR_CONTROLLER.get().defaultBlockState(), pos);
        // After two ticks the controller has checked its surroundings and must report an invalid
        // structure, because no coils exist yet.
        ticks(2);
        assertFalse(controller.isValidStructure());
        assertEquals(TileFusionReactorController.MonitorInfo.INVALID_STRUCTURE, controller.getMonitorInfo());

        BlockPos[] coils = buildCoils(controller);
        // The loop polls one tick at a time, up to 200 ticks, because the controller finds the new
        // coils on its own schedule.
        for (int i = 0; i < 200 && !controller.isValidStructure(); i++) ticks(1);
        assertTrue(controller.isValidStructure());
        // A valid ring with no anomaly placed must show NO_ANOMALY, not INVALID_STRUCTURE.
        assertEquals(TileFusionReactorController.MonitorInfo.NO_ANOMALY, controller.getMonitorInfo());

        AbstractContainerMenu menu = open(pos);
        assertInstanceOf(InventoryFusionReactorController.class, menu);
        assertEquals(TileFusionReactorController.SLOT_COUNT + 36, menu.slots.size());
        TestGame.player().closeContainer();

        controller.getMatterStorageCap().giveMatter(123);
        // Matter is compared with a tolerance of 0.001, since the stored amount is checked as a
        // floating-point value.
        assertEquals(123, reload(controller).getMatterStorageCap().getMatterStored(), 0.001);
        clear(coils);
        clear(pos);
    }

    @Test
    void aBrokenMachineDropsWhatItsLootTableSays() throws IOException {
        BlockPos pos = base(80);
        place(BlockRegistry.BLOCK_WEAPON_STATION.get().defaultBlockState(), pos);
        String drop;
        // The expected drop is read from the block's loot table in the server's resources: the
        // name of the first entry in the first pool.
        try (Reader reader = TestGame.GAME.server().getResourceManager().getResourceOrThrow(Identifier.fromNamespaceAndPath("garnevex", "loot_table/blocks/weapon_station.json")).openAsReader()) {
            drop = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("pools").get(0).getAsJsonObject()
                    .getAsJsonArray("entries").get(0).getAsJsonObject().get("name").getAsString();
        }
        // The game mode is saved here and restored after the block breaks, so later tests keep the
        // player's mode.
        GameType mode = TestGame.player().gameMode.getGameModeForPlayer();
        // Breaking happens in survival because blocks broken in creative drop no loot.
        TestGame.player().setGameMode(GameType.SURVIVAL);
        assertTrue(TestGame.player().gameMode.destroyBlock(pos));
        TestGame.player().setGameMode(mode);
        List<ItemEntity> drops = LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2));
        // The list must hold exactly one item, whose registry id equals the loot table's entry.
        assertEquals(List.of(drop), drops.stream().map(d -> BuiltInRegistries.ITEM.getKey(d.getItem().getItem()).toString()).toList());
        drops.forEach(ItemEntity::discard);
    }

    @Test
    void aFusionReactorAndAStabilizerSurviveTheAnomalyTheyWorkWith() {
        // The reactor is built 30 blocks above the base height so nothing near ground level
        // interferes.
        BlockPos pos = base(100).above(30);
        TileFusionReactorController controller = place(BlockRegistry.BLOCK_FUSION_REACTOR_CONTROLLER.get().defaultBlockState(), pos);
        BlockPos[] coils = buildCoils(controller);
        // The anomaly is placed at RADIUS along the controller's relative z, using the same
        // screen-side mapping as the coils.
        BlockPos anomalyPos = pos.offset(TileFusionReactorController.getRelativePosition(0, 0, TileFusionReactorController.RADIUS, controller.getScreenSide()));
        TileGravitationalAnomaly anomaly = place(BlockRegistry.BLOCK_GRAVITATIONAL_ANOMALY.get().defaultBlockState(), anomalyPos);
        anomaly.setMassAndSync(5000);
        TileGravitationalStabilizer stabilizer = place(BlockRegistry.BLOCK_GRAVITATIONAL_STABILIZER.get().defaultBlockState()
                .setValue(GenericEntityBlock.FACING, Direction.DOWN), anomalyPos.above(8));
        // It starts with full energy so it can work for the whole run.
        stabilizer.getEnergyStorageCap().receiveEnergy(stabilizer.getEnergyStorageCap().getMaxEnergyStored(), false);
        // After 200 ticks every coil must still be a coil block, and both machines must still be
        // the same block entity instances, so neither was broken or replaced.
        ticks(200);
        for (BlockPos coil : coils) assertTrue(LEVEL.getBlockState(coil).is(BlockRegistry.BLOCK_FUSION_REACTOR_COIL.get()), "coil at " + coil);
        assertSame(controller, LEVEL.getBlockEntity(pos));
        assertSame(stabilizer, LEVEL.getBlockEntity(anomalyPos.above(8)));
        clear(coils);
        clear(pos, anomalyPos, anomalyPos.above(8));
    }
}
