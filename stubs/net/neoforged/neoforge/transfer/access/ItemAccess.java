// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;
import org.jetbrains.annotations.Nullable;

/**
 * Where an item lives (a handler index, a stack...): what it is, how many, and how to change it within a
 * transaction. Item capabilities are looked up through it, so their handlers can write the changed item back.
 */
public interface ItemAccess {
    ItemResource getResource();

    int getAmount();

    int insert(ItemResource resource, int amount, TransactionContext transaction);

    int extract(ItemResource resource, int amount, TransactionContext transaction);

    /** Replaces amount items by as many of newResource; all or nothing. Returns amount, or 0. */
    default int exchange(ItemResource newResource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(newResource, amount);
        ItemResource current = getResource();
        if (current.isEmpty() || amount == 0) return 0;
        try (Transaction tx = Transaction.open(transaction)) {
            if (extract(current, amount, tx) != amount || insert(newResource, amount, tx) != amount) return 0;
            tx.commit();
            return amount;
        }
    }

    /** The capability of the accessed item, or null if it has none (or there is no item). */
    @Nullable
    default <T> T getCapability(ItemCapability<T, ItemAccess> capability) {
        ItemResource resource = getResource();
        return resource.isEmpty() ? null : capability.getCapability(resource.toStack(Math.max(1, getAmount())), this);
    }

    /** The items at one index of a handler; items that do not fit back at that index go to the handler's other indices. */
    static ItemAccess forHandlerIndex(ResourceHandler<ItemResource> handler, int index) {
        return new HandlerIndexAccess(handler, index);
    }

    /** A live stack: changes are written into it (it keeps its item; its count and components change). */
    static ItemAccess forStack(ItemStack stack) {
        return new StackAccess(stack);
    }
}
