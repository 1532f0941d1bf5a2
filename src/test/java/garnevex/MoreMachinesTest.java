/*
 * Tests the pylon, holo sign, matter analyzer, tritanium crate and star map as placed blocks,
 * reusing the level and the place, open, reload, ticks and clear helpers imported statically from
 * MachinesTest. Each test places its block, drives it by ticking, by menus or by the client
 * screen, checks what it did, then reloads the block entity from its save data to confirm its
 * state persists. Most tests work 930 blocks east of the player, each at its own z offset. The
 * holo sign test works next to the player, because it also drives the client's copy of the block.
 */
package garnevex;

import static garnevex.MachinesTest.*;
import static org.junit.jupiter.api.Assertions.*;

import garnevex.common.inventory.InventoryStarMap;
import garnevex.common.pylon.DimensionalRifts;
import garnevex.common.pylon.InventoryPylon;
import garnevex.common.pylon.TilePylon;
import garnevex.common.starmap.GalacticPosition;
import garnevex.common.starmap.GalaxyServer;
import garnevex.common.tile.TileHoloSign;
import garnevex.common.tile.TileStarMap;
import garnevex.common.tile.TileTritaniumCrate;
import garnevex.common.tile.matter_network.TileMatterAnalyzer;
import garnevex.registry.BlockRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The pylon, holo sign, matter analyzer, tritanium crate and star map as placed blocks. */
class MoreMachinesTest {
    /**
     * Sits 20 blocks further east than MachinesTest.base, so the two classes never share blocks.
     * With the player at (0, 64, 0), at(-30) is (930, 64, -30).
     */
    static BlockPos at(int dz) {
        return TestGame.player().blockPosition().offset(930, 0, dz);
    }

    @Test
    void pylonBurnsMatterOnARiftIntoEnergyAndKeepsItsCharge() {
        BlockPos pos = at(0);
        while (DimensionalRifts.valueAt(LEVEL, pos) < 0.3F) pos = pos.offset(0, 0, 3);
        BlockPos dry = pos;
        while (DimensionalRifts.valueAt(LEVEL, dry) > 0) dry = dry.offset(0, 0, 3);
        TilePylon pylon = place(BlockRegistry.BLOCK_DIMENSIONAL_PYLON.get().defaultBlockState(), pos);
        TilePylon offRift = place(BlockRegistry.BLOCK_DIMENSIONAL_PYLON.get().defaultBlockState(), dry);
        // Both pylons get the same 1000 matter, so any difference in charge and energy comes only
        // from the rift.
        pylon.getMatterStorageCap().giveMatter(1000);
        offRift.getMatterStorageCap().giveMatter(1000);
        // After 41 ticks the pylon on the rift must hold a charge of at least 2 and some energy;
        // the one off the rift must hold neither.
        ticks(41);
        // The pylon stores the rift value of its own position, within 1e-6 of what
        // DimensionalRifts reports.
        assertEquals(DimensionalRifts.valueAt(LEVEL, pos), pylon.getRiftValue(), 1e-6);
        assertTrue(pylon.getCharge() >= 2, "charge " + pylon.getCharge());
        assertTrue(pylon.getEnergyStorageCap().getEnergyStored() > 0);
        assertEquals(0, offRift.getCharge());
        assertEquals(0, offRift.getEnergyStorageCap().getEnergyStored());

        AbstractContainerMenu menu = open(pos);
        assertInstanceOf(InventoryPylon.class, menu);
        assertEquals(TilePylon.SLOT_COUNT + 36, menu.slots.size());
        TestGame.player().closeContainer();

        // Charge, energy and matter must all come back unchanged in the reloaded copy.
        TilePylon loaded = reload(pylon);
        assertEquals(pylon.getCharge(), loaded.getCharge());
        assertEquals(pylon.getEnergyStorageCap().getEnergyStored(), loaded.getEnergyStorageCap().getEnergyStored());
        assertEquals(pylon.getMatterStorageCap().getMatterStored(), loaded.getMatterStorageCap().getMatterStored(), 1e-6);
        clear(pos, dry);
    }

    @Test
    void aPlayerWritesAHoloSignThroughItsScreenAndItKeepsTheText() {
        // The sign goes next to the player because the client level must have this spot loaded
        // too.
        BlockPos pos = TestGame.player().blockPosition().offset(2, 0, 2);
        TileHoloSign sign = place(BlockRegistry.BLOCK_HOLO_SIGN.get().defaultBlockState(), pos);
        Minecraft mc = Minecraft.getInstance();
        // The client level gets the same block, so using it there opens the sign's screen on the
        // client.
        mc.level.setBlock(pos, BlockRegistry.BLOCK_HOLO_SIGN.get().defaultBlockState(), 3); // the client's copy of the sign
        mc.level.getBlockState(pos).useWithoutItem(mc.level, mc.player, new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
        // The screen's first two children are the edit boxes for the first two lines.
        Screen screen = mc.gui.screen();
        ((EditBox) screen.children().get(0)).setValue("# Hello");
        ((EditBox) screen.children().get(1)).setValue("world");
        // Closing the screen delivers the lines to the server's sign, joined by a newline; reading
        // the reloaded server block entity shows they arrived.
        screen.onClose();
        assertEquals("# Hello\nworld", reload(sign).holoSignTextProp.get());
        clear(pos);
        // The client copy is removed separately, since clear only changes the server level.
        mc.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Test
    void matterAnalyzerScansAnItemWithAMatterValueIntoAPattern() {
        BlockPos pos = at(-30);
        TileMatterAnalyzer analyzer = place(BlockRegistry.BLOCK_MATTER_ANALYZER.get().defaultBlockState(), pos);
        // The item handler for the top face is the one used to insert.
        var items = analyzer.getItemHandler(Direction.UP);
        // insertItem returns what it could not take, so a compass coming back with count 1 means
        // it was refused for having no matter value.
        assertEquals(1, items.insertItem(0, new ItemStack(Items.COMPASS), false).getCount(), "no matter value: refused");
        // An empty return means the iron ingot was taken whole.
        assertTrue(items.insertItem(0, new ItemStack(Items.IRON_INGOT), false).isEmpty());
        analyzer.getEnergyStorageCap().receiveEnergy(TileMatterAnalyzer.ENERGY_CAPACITY, false);
        // One tick more than ANALYZE_TIME lets a full analysis finish after the energy is filled.
        ticks(TileMatterAnalyzer.ANALYZE_TIME + 1);
        assertTrue(analyzer.hasPattern(new ItemStack(Items.IRON_INGOT)));
        // At least ANALYZE_TIME times ENERGY_PER_TICK must have been used from a full store.
        assertTrue(analyzer.getEnergyStorageCap().getEnergyStored() <= TileMatterAnalyzer.ENERGY_CAPACITY - TileMatterAnalyzer.ANALYZE_TIME * TileMatterAnalyzer.ENERGY_PER_TICK);

        TileMatterAnalyzer loaded = reload(analyzer);
        assertTrue(loaded.hasPattern(new ItemStack(Items.IRON_INGOT)));
        // The analysed ingot stays in slot 0 after the pattern is made and after the reload.
        assertEquals(Items.IRON_INGOT, loaded.getInventoryCap().getStackInSlot(0).getItem());
        clear(pos);
    }

    @Test
    void tritaniumCrateOpensAsAChestAndCarriesItsContentsWhenBroken() {
        BlockPos pos = at(-40);
        // Stone below the crate gives the re-place step later a face to click.
        LEVEL.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
        var block = BlockRegistry.BLOCK_TRITANIUM_CRATES.get("white").get();
        TileTritaniumCrate crate = place(block.defaultBlockState(), pos);
        AbstractContainerMenu menu = open(pos);
        assertInstanceOf(ChestMenu.class, menu);
        assertEquals(TileTritaniumCrate.SLOTS + 36, menu.slots.size());
        // Slot 5 is filled through the menu, so the change has to reach the crate's own inventory,
        // as the reload checks.
        menu.slots.get(5).set(new ItemStack(Items.DIAMOND, 3));
        TestGame.player().closeContainer();
        assertEquals(3, reload(crate).getInventoryCap().getStackInSlot(5).getCount());

        ServerPlayer player = TestGame.player();
        // Survival mode makes the crate drop as an item when it breaks.
        player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        assertTrue(player.gameMode.destroyBlock(pos));
        AABB around = new AABB(pos).inflate(3);
        var drops = LEVEL.getEntitiesOfClass(ItemEntity.class, around);
        // One item entity must drop: the crate itself, with the diamonds kept inside it and not
        // spilled.
        assertEquals(1, drops.size(), "only the crate drops, with its contents inside");
        // The stack is copied before the entity is discarded, so the test keeps its own stack to
        // place with.
        ItemStack item = drops.get(0).getItem().copy();
        drops.forEach(ItemEntity::discard);
        assertSame(block.asItem(), item.getItem());

        player.setItemInHand(InteractionHand.MAIN_HAND, item);
        // Using the crate item on the top face of the stone below places it back at pos.
        player.gameMode.useItemOn(player, LEVEL, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
        TileTritaniumCrate placed = (TileTritaniumCrate) LEVEL.getBlockEntity(pos);
        // Comparing toString checks item and count together in one assert.
        assertEquals(new ItemStack(Items.DIAMOND, 3).toString(), placed.getInventoryCap().getStackInSlot(5).toString());
        // The crate is emptied and the player's hand cleared, so no diamonds or crate item remain
        // for later tests.
        placed.getInventoryCap().clearContent();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        clear(pos, pos.below());
    }

    @Test
    void starMapOpensAtTheHomeworldWithItsBuildSlotsAndKeepsItsView() {
        BlockPos pos = at(-50);
        TileStarMap map = place(BlockRegistry.BLOCK_STAR_MAP.get().defaultBlockState(), pos);
        AbstractContainerMenu menu = open(pos);
        assertInstanceOf(InventoryStarMap.class, menu);
        // The star map's menu has 4 slots of its own plus the player's 36.
        assertEquals(4 + 36, menu.slots.size());
        TestGame.player().closeContainer();
        // A new map must open at the homeworld GalaxyServer gives this player's UUID.
        GalacticPosition home = new GalacticPosition(GalaxyServer.getHomeworld(TestGame.player().getUUID()));
        assertEquals(home, map.getGalaxyPosition());

        // The arguments set zoom level 3, then the destination and the galaxy position, both to
        // home; the reload shows all three survive.
        map.setFromScreen(3, home, home);
        TileStarMap loaded = reload(map);
        assertEquals(3, loaded.getZoomLevel());
        assertEquals(home, loaded.getDestination());
        assertEquals(home, loaded.getGalaxyPosition());
        clear(pos);
    }
}
