// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer.item;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** The slots of a game container as an item handler; changes go into the container and are undone on abort. */
public class VanillaContainerWrapper implements ResourceHandler<ItemResource> {
    private final Container container;
    private final List<SlotJournal> journals = new ArrayList<>();

    public VanillaContainerWrapper(Container container) {
        this.container = container;
        for (int i = 0; i < container.getContainerSize(); i++) journals.add(new SlotJournal(i));
    }

    @Override
    public int size() { return container.getContainerSize(); }

    @Override
    public ItemResource getResource(int index) { return ItemResource.of(container.getItem(index)); }

    @Override
    public long getAmountAsLong(int index) { return container.getItem(index).getCount(); }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? 64 : resource.getMaxStackSize();
    }

    @Override
    public boolean isValid(int index, ItemResource resource) { return true; }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack stack = container.getItem(index);
        if (!stack.isEmpty() && !resource.matches(stack)) return 0;
        int inserted = (int) Math.min(amount, Math.max(0, getCapacityAsLong(index, resource) - stack.getCount()));
        if (inserted <= 0) return 0;
        journals.get(index).updateSnapshots(transaction);
        container.setItem(index, resource.toStack(stack.getCount() + inserted));
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack stack = container.getItem(index);
        if (stack.isEmpty() || !resource.matches(stack)) return 0;
        int extracted = Math.min(amount, stack.getCount());
        if (extracted <= 0) return 0;
        journals.get(index).updateSnapshots(transaction);
        container.setItem(index, resource.toStack(stack.getCount() - extracted));
        return extracted;
    }

    private final class SlotJournal extends SnapshotJournal<ItemStack> {
        private final int index;

        SlotJournal(int index) {
            this.index = index;
        }

        @Override
        protected ItemStack createSnapshot() { return container.getItem(index).copy(); }

        @Override
        protected void revertToSnapshot(ItemStack snapshot) { container.setItem(index, snapshot); }

        @Override
        protected void onRootCommit(ItemStack originalState) { container.setChanged(); }
    }
}
