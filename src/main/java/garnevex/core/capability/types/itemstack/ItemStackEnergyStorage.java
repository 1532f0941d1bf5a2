/*
 * Presents an ItemStack as an energy storage whose level lives in the stack's ENERGY data
 * component. The constructor reads that component and falls back to the legacy ENERGY_STORAGE tag.
 * Every change writes ENERGY back and removes the legacy component, so a stack moves to the new
 * format on its first change.
 */
package garnevex.core.capability.types.itemstack;

import garnevex.core.capability.types.energy.CapabilityEnergyStorage;
import garnevex.registry.DataComponentRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** Energy storage kept in an item's energy data component. */
public class ItemStackEnergyStorage extends CapabilityEnergyStorage {

    private final ItemStack stack;

    public ItemStackEnergyStorage(ItemStack stack, int capacity, boolean allowReceive, boolean allowExtract) {
        super(capacity, allowReceive, allowExtract);
        this.stack = stack;

        Integer stored = stack.get(DataComponentRegistry.ENERGY.get());
        if (stored == null) {
            // fall back to the legacy energy storage tag
            CompoundTag legacy = stack.get(DataComponentRegistry.ENERGY_STORAGE.get());
            // A stack with neither component starts empty.
            stored = legacy == null ? 0 : legacy.getIntOr("stored", 0);
        }
        // The clamp means a stack saved with more than the current capacity loads full rather than
        // over capacity.
        setEnergyRaw(Math.min(stored, capacity));
    }

    @Override
    protected void onChange() {
        stack.set(DataComponentRegistry.ENERGY.get(), getEnergyStored());
        stack.remove(DataComponentRegistry.ENERGY_STORAGE.get());
    }
}
