// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Access to a live stack; changes go into the stack at once and are undone if the transaction aborts. */
final class StackAccess extends SnapshotJournal<ItemStack> implements ItemAccess {
    private final ItemStack stack;
    private final Item item;

    StackAccess(ItemStack stack) {
        this.stack = stack;
        this.item = stack.getItem();
    }

    @Override
    public ItemResource getResource() { return ItemResource.of(stack); }

    @Override
    public int getAmount() { return stack.getCount(); }

    @Override
    public int insert(ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        // a stack cannot change its item
        if (resource.getItem() != item || !stack.isEmpty() && !resource.matches(stack)) return 0;
        int count = stack.getCount();
        int inserted = Math.min(amount, Math.max(0, resource.getMaxStackSize() - count));
        if (inserted <= 0) return 0;
        updateSnapshots(transaction);
        if (count == 0) copyComponents(resource.toStack(1), stack);
        stack.setCount(count + inserted);
        return inserted;
    }

    @Override
    public int extract(ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        if (stack.isEmpty() || !resource.matches(stack)) return 0;
        int extracted = Math.min(amount, stack.getCount());
        if (extracted <= 0) return 0;
        updateSnapshots(transaction);
        stack.setCount(stack.getCount() - extracted);
        return extracted;
    }

    @Override
    protected ItemStack createSnapshot() { return stack.copy(); }

    @Override
    protected void revertToSnapshot(ItemStack snapshot) {
        if (!snapshot.isEmpty()) copyComponents(snapshot, stack);
        stack.setCount(snapshot.getCount());
    }

    @SuppressWarnings("unchecked")
    private static void copyComponents(ItemStack from, ItemStack into) {
        for (DataComponentType<?> type : into.getComponents().keySet())
            if (!from.has(type)) into.remove(type);
        for (DataComponentType<?> type : from.getComponents().keySet())
            into.set((DataComponentType<Object>) type, from.get(type));
    }
}
