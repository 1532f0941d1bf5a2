// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer.access;

import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

final class HandlerIndexAccess implements ItemAccess {
    private final ResourceHandler<ItemResource> handler;
    private final int index;

    HandlerIndexAccess(ResourceHandler<ItemResource> handler, int index) {
        this.handler = handler;
        this.index = index;
    }

    @Override
    public ItemResource getResource() { return handler.getResource(index); }

    @Override
    public int getAmount() { return handler.getAmountAsInt(index); }

    @Override
    public int insert(ItemResource resource, int amount, TransactionContext transaction) {
        int inserted = handler.insert(index, resource, amount, transaction);
        if (inserted < amount) inserted += handler.insert(resource, amount - inserted, transaction);
        return inserted;
    }

    @Override
    public int extract(ItemResource resource, int amount, TransactionContext transaction) {
        return handler.extract(index, resource, amount, transaction);
    }
}
