/*
 * Registers five loader game tests that check how energy, items and fluids move through NeoForge
 * transfer capabilities. Four tests place a block at relative position (1,1,1) and query its
 * handler from the UP face. The battery test builds an item stack in a handler slot instead. Each
 * test fails at the first false check and calls succeed only at its end. The transaction tests
 * depend on a transaction that closes without commit rolling back its changes, so they read the
 * block entity's own state after the transaction closes.
 */
package garnevex.neoforge;

import garnevex.block.entity.DecomposerBlockEntity;
import garnevex.block.entity.MatterPipeBlockEntity;
import garnevex.gametest.MOGameTests;
import garnevex.common.item.tools.electric.ItemBattery;
import garnevex.init.MOFluids;
import garnevex.matter.MatterRegistry;
import garnevex.platform.Platform;
import garnevex.platform.transfer.IItemHandler;
import garnevex.registry.BlockRegistry;
import garnevex.registry.ItemRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * The Transfer API half of the gametest suite: checks that machines, pipes and
 * batteries expose energy/items/fluids through their capabilities.
 */
final class NeoForgeTransferTests {

    private NeoForgeTransferTests() {
    }

    /**
     * Adds the five tests below under their own names, each with the same value 20.
     */
    static void register() {
        MOGameTests.addLoaderTest("neoforge_machine_energy", 20, NeoForgeTransferTests::machineEnergy);
        MOGameTests.addLoaderTest("neoforge_machine_items", 20, NeoForgeTransferTests::machineItems);
        MOGameTests.addLoaderTest("neoforge_pipe_fluid", 20, NeoForgeTransferTests::pipeFluid);
        MOGameTests.addLoaderTest("neoforge_battery_energy", 20, NeoForgeTransferTests::batteryEnergy);
        MOGameTests.addLoaderTest("neoforge_chest_handler", 20, NeoForgeTransferTests::chestHandler);
    }

    /**
     * Wraps the message in a literal Component. A false condition fails the test here, so the
     * lines after a failed null check never dereference the handler.
     */
    private static void check(GameTestHelper helper, boolean ok, String message) {
        helper.assertTrue(ok, Component.literal(message));
    }

    /** A machine must accept power from the outside world through the energy API. */
    private static void machineEnergy(GameTestHelper helper) {
        BlockPos pos = helper.absolutePos(new BlockPos(1, 1, 1));
        helper.getLevel().setBlockAndUpdate(pos, BlockRegistry.BLOCK_DECOMPOSER.get().defaultBlockState());
        DecomposerBlockEntity machine = (DecomposerBlockEntity) helper.getLevel().getBlockEntity(pos);

        // The decomposer's handler is looked up from the UP side; null means that side exposes
        // none.
        EnergyHandler handler = helper.getLevel().getCapability(Capabilities.Energy.BLOCK, pos, Direction.UP);
        check(helper, handler != null, "no energy handler on the decomposer");

        // The baseline comes from the machine's own handler, not the capability, so comparisons
        // after each transaction see only committed energy.
        int before = machine.getEnergyHandler(null).getEnergyStored();
        // This root transaction closes without commit, so the 5000 inserted inside it must be
        // rolled back at close.
        try (Transaction tx = Transaction.openRoot()) {
            check(helper, handler.insert(5000, tx) == 5000, "insert did not take 5000");
            // While the transaction is open the handler must already report the pending amount,
            // e.g. a baseline of 0 reads 5000 here.
            check(helper, handler.getAmountAsLong() == before + 5000, "pending energy not shown");
        }
        check(helper, machine.getEnergyHandler(null).getEnergyStored() == before, "an aborted insert changed the energy");

        // The nested transaction closes uncommitted and drops its 1000; the outer one commits
        // 3000, so the expected total is before + 3000, not before + 4000.
        try (Transaction tx = Transaction.openRoot()) {
            try (Transaction nested = Transaction.open(tx)) {
                handler.insert(1000, nested);
                // Nested abort: this insert must not count.
            }
            handler.insert(3000, tx);
            tx.commit();
        }
        int after = machine.getEnergyHandler(null).getEnergyStored();
        check(helper, after == before + 3000, "committed 3000 (nested 1000 aborted), got " + (after - before));
        helper.succeed();
    }

    /** A machine must accept items from outside through the item API. */
    private static void machineItems(GameTestHelper helper) {
        MatterRegistry.values(helper.getLevel().getServer());

        BlockPos pos = helper.absolutePos(new BlockPos(1, 1, 1));
        helper.getLevel().setBlockAndUpdate(pos, BlockRegistry.BLOCK_DECOMPOSER.get().defaultBlockState());
        DecomposerBlockEntity machine = (DecomposerBlockEntity) helper.getLevel().getBlockEntity(pos);

        ResourceHandler<ItemResource> handler = helper.getLevel()
                .getCapability(Capabilities.Item.BLOCK, pos, Direction.UP);
        check(helper, handler != null, "no item handler on the decomposer");

        try (Transaction tx = Transaction.openRoot()) {
            // All 10 ingots must be accepted; after the commit they are expected in slot 0 of the
            // machine inventory.
            int inserted = handler.insert(ItemResource.of(Items.IRON_INGOT), 10, tx);
            check(helper, inserted == 10, "inserted " + inserted + " of 10 iron");
            tx.commit();
        }
        ItemStack input = machine.getInventory().getStackInSlot(0);
        check(helper, input.is(Items.IRON_INGOT) && input.getCount() == 10, "input slot holds " + input);

        // Nothing can be taken back out of the input slot.
        try (Transaction tx = Transaction.openRoot()) {
            // This transaction is never committed, but the check still requires the extract to
            // report 0, so the input slot must refuse extraction outright.
            check(helper, handler.extract(ItemResource.of(Items.IRON_INGOT), 10, tx) == 0,
                    "took items out of the input slot");
        }
        helper.succeed();
    }

    /** A pipe must accept fluid through the fluid API and hold what it took. */
    private static void pipeFluid(GameTestHelper helper) {
        BlockPos pos = helper.absolutePos(new BlockPos(1, 1, 1));
        helper.getLevel().setBlockAndUpdate(pos, BlockRegistry.BLOCK_MATTER_PIPE.get().defaultBlockState());
        MatterPipeBlockEntity pipe = (MatterPipeBlockEntity) helper.getLevel().getBlockEntity(pos);

        ResourceHandler<FluidResource> handler = helper.getLevel()
                .getCapability(Capabilities.Fluid.BLOCK, pos, Direction.UP);
        check(helper, handler != null, "no fluid handler on the matter pipe");

        // Declared outside the transaction block so the inserted amount is still available after
        // the commit.
        int moved;
        try (Transaction tx = Transaction.openRoot()) {
            moved = handler.insert(FluidResource.of(MOFluids.MATTER_PLASMA.get()), 32, tx);
            tx.commit();
        }
        int stored = pipe.getTank().getFluidInTank(0).getAmount();
        // The tank must hold exactly what insert reported; moved > 0 stops an empty pipe from
        // passing with 0 == 0.
        check(helper, moved > 0 && stored == moved, "pipe took " + moved + " mB, holds " + stored);
        helper.succeed();
    }

    /** Items charge through the energy API: that is how a battery fills up. */
    private static void batteryEnergy(GameTestHelper helper) {
        // A one-slot handler holding a single regular battery, reached through index 0, so the
        // item capability writes its changed stack back into this slot.
        ItemStacksResourceHandler slots = new ItemStacksResourceHandler(NonNullList.of(ItemStack.EMPTY,
                new ItemStack(ItemRegistry.ITEM_BATTERIES.get(ItemBattery.BatteryType.REGULAR).get())));
        ItemAccess access = ItemAccess.forHandlerIndex(slots, 0);
        EnergyHandler handler = access.getCapability(Capabilities.Energy.ITEM);
        check(helper, handler != null, "no energy handler on the battery");

        try (Transaction tx = Transaction.openRoot()) {
            check(helper, handler.insert(2000, tx) > 0, "the battery took no energy");
            tx.commit();
        }
        // The write-back has to have reached the stack, not just our handler.
        ItemStack charged = slots.getResource(0).toStack();
        int energy = ItemRegistry.ITEM_BATTERIES.get(ItemBattery.BatteryType.REGULAR).get().createEnergyHandler(charged).getEnergyStored();
        check(helper, energy > 0, "battery holds " + energy);
        helper.succeed();
    }

    /** Plain vanilla containers must work too through the platform item handler. */
    private static void chestHandler(GameTestHelper helper) {
        BlockPos pos = helper.absolutePos(new BlockPos(1, 1, 1));
        helper.getLevel().setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());

        // An empty Optional becomes null here and is caught by the check below.
        IItemHandler handler = Platform.INSTANCE
                .itemHandler(helper.getLevel(), pos, Direction.UP).orElse(null);
        // 27 is the slot count of a single vanilla chest.
        check(helper, handler != null && handler.getSlots() == 27,
                "the chest is not 27 slots: " + handler);

        // false means a real insert; an empty remainder means all 5 diamonds went into slot 0.
        ItemStack rest = handler.insertItem(0, new ItemStack(Items.DIAMOND, 5), false);
        check(helper, rest.isEmpty() && handler.getStackInSlot(0).getCount() == 5, "the chest did not take 5 diamonds");

        // A simulation must not touch the real inventory.
        check(helper, handler.extractItem(0, 2, true).getCount() == 2 && handler.getStackInSlot(0).getCount() == 5,
                "simulated extract changed the chest");
        helper.succeed();
    }
}
