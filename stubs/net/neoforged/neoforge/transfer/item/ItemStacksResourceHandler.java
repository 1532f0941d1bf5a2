// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Item storage over a list of stacks, one stack per index; every change is journaled. */
public class ItemStacksResourceHandler implements ResourceHandler<ItemResource> {
    protected final NonNullList<ItemStack> stacks;
    private final Map<Integer, IndexJournal> journals = new HashMap<>();

    public ItemStacksResourceHandler(int size) {
        this(NonNullList.withSize(size, ItemStack.EMPTY));
    }

    public ItemStacksResourceHandler(NonNullList<ItemStack> stacks) {
        this.stacks = stacks;
    }

    /** The stack at index; subclasses that keep their stacks elsewhere override this and setStack. */
    protected ItemStack getStack(int index) { return stacks.get(index); }

    protected void setStack(int index, ItemStack stack) { stacks.set(index, stack); }

    private IndexJournal journal(int index) { return journals.computeIfAbsent(index, IndexJournal::new); }

    @Override
    public int size() { return stacks.size(); }

    @Override
    public ItemResource getResource(int index) { return ItemResource.of(getStack(index)); }

    @Override
    public long getAmountAsLong(int index) { return getStack(index).getCount(); }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? 64 : resource.getMaxStackSize();
    }

    @Override
    public boolean isValid(int index, ItemResource resource) { return true; }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack stack = getStack(index);
        if (!stack.isEmpty() && !resource.matches(stack) || !isValid(index, resource)) return 0;
        int inserted = (int) Math.min(amount, Math.max(0, getCapacityAsLong(index, resource) - stack.getCount()));
        if (inserted <= 0) return 0;
        journal(index).updateSnapshots(transaction);
        setStack(index, resource.toStack(stack.getCount() + inserted));
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack stack = getStack(index);
        if (stack.isEmpty() || !resource.matches(stack)) return 0;
        int extracted = Math.min(amount, stack.getCount());
        if (extracted <= 0) return 0;
        journal(index).updateSnapshots(transaction);
        setStack(index, resource.toStack(stack.getCount() - extracted));
        return extracted;
    }

    /** Called after a root transaction committed a change at index. */
    protected void onContentsChanged(int index, ItemStack previousContents) {
    }

    private final class IndexJournal extends SnapshotJournal<ItemStack> {
        private final int index;

        IndexJournal(int index) {
            this.index = index;
        }

        @Override
        protected ItemStack createSnapshot() { return getStack(index).copy(); }

        @Override
        protected void revertToSnapshot(ItemStack snapshot) { setStack(index, snapshot); }

        @Override
        protected void onRootCommit(ItemStack originalState) { onContentsChanged(index, originalState); }
    }
}
