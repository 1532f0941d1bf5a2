package garnevex.platform.transfer;

import net.minecraft.world.item.ItemStack;

/** Slots of items; the returned stacks of insert and extract are new stacks, the slot contents must not be changed. */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Returns what did not fit (empty if everything did). */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    /** Returns what was (or would be) taken out, at most {@code amount}. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
