package garnevex.block.entity;

import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.capability.types.matter.CapabilityMatterStorage;
import garnevex.core.tile.types.GenericMachineTile;
import garnevex.matter.MatterRegistry;
import garnevex.platform.transfer.IItemHandler;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Breaks items down into matter plasma: one item of the input slot at a time, for its matter value in mB, using
 * energy while it works. Items without a matter value are refused; nothing is taken back out of the input. The
 * plasma is pushed into neighbouring tanks and pipes.
 */
public class DecomposerBlockEntity extends GenericMachineTile {
    public static final int ENERGY_CAPACITY = 100_000;
    public static final int ENERGY_PER_TICK = 40;
    /** Ticks to break down one item. */
    public static final int DECOMPOSE_TICKS = 40;
    public static final int MATTER_CAPACITY = 8_000;

    private int progress;

    public DecomposerBlockEntity(BlockPos pos, BlockState state) {
        super(TileRegistry.TILE_DECOMPOSER.get(), pos, state);
        addInventoryCap(new CapabilityInventory(1, true, false).setOwner(this)
                .setValidator((slot, stack, inventory) -> matterValue(stack) > 0));
        addEnergyStorageCap(ENERGY_CAPACITY, () -> ENERGY_CAPACITY, true, false);
        addMatterStorageCap(MATTER_CAPACITY, false, true);
        setTickable();
    }

    /** The input slot (slot 0). */
    public IItemHandler getInventory() {
        return getInventoryCap();
    }

    private int matterValue(ItemStack stack) {
        return stack.isEmpty() ? 0 : MatterRegistry.get(level == null ? null : level.getServer(), stack.getItem());
    }

    @Override
    public void tickServer() {
        ItemStack input = getInventoryCap().getStackInSlot(0);
        int value = matterValue(input);
        CapabilityMatterStorage matter = getMatterStorageCap();
        boolean working = value > 0 && canRun() && getEnergyStorageCap().getEnergyStored() >= ENERGY_PER_TICK
                && matter.getMaxMatterStored() - matter.getMatterStored() >= value;
        if (working) {
            getEnergyStorageCap().removeEnergy(ENERGY_PER_TICK);
            if (++progress >= DECOMPOSE_TICKS) {
                progress = 0;
                getInventoryCap().removeItem(0, 1);
                matter.giveMatter(value);
            }
        } else if (value <= 0 && progress > 0) {
            // The input is gone: the work done on it is lost.
            progress = 0;
            setChanged();
        }
        setRunning(working);
        MatterPipeBlockEntity.pushMatter(this, matter);
    }

    @Override
    protected void saveNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveNbt(tag, registries);
        tag.putInt("progress", progress);
    }

    @Override
    protected void loadNbt(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadNbt(tag, registries);
        progress = tag.getIntOr("progress", 0);
    }
}
