// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer.energy;

import net.minecraft.core.component.DataComponentType;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Energy kept in an int data component of the accessed item (per item). A change exchanges one item for the same
 * item with the new amount.
 */
public class ItemAccessEnergyHandler implements EnergyHandler {
    protected final ItemAccess itemAccess;
    protected final DataComponentType<Integer> energyComponent;
    protected final int capacity;
    protected final int maxInsert;
    protected final int maxExtract;

    public ItemAccessEnergyHandler(ItemAccess itemAccess, DataComponentType<Integer> energyComponent, int capacity, int maxInsert, int maxExtract) {
        this.itemAccess = itemAccess;
        this.energyComponent = energyComponent;
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
    }

    protected int getAmountFrom(ItemResource resource) {
        return resource.getOrDefault(energyComponent, 0);
    }

    protected ItemResource update(ItemResource resource, int newAmount) {
        return resource.with(energyComponent, newAmount);
    }

    @Override
    public long getAmountAsLong() {
        ItemResource resource = itemAccess.getResource();
        return resource.isEmpty() ? 0 : getAmountFrom(resource);
    }

    @Override
    public long getCapacityAsLong() {
        return itemAccess.getResource().isEmpty() ? 0 : capacity;
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonNegative(amount);
        ItemResource resource = itemAccess.getResource();
        if (resource.isEmpty()) return 0;
        int stored = getAmountFrom(resource);
        int inserted = (int) Math.min(Math.min(amount, maxInsert), Math.max(0L, (long) capacity - stored));
        if (inserted <= 0) return 0;
        return itemAccess.exchange(update(resource, stored + inserted), 1, transaction) == 1 ? inserted : 0;
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonNegative(amount);
        ItemResource resource = itemAccess.getResource();
        if (resource.isEmpty()) return 0;
        int stored = getAmountFrom(resource);
        int extracted = Math.min(Math.min(amount, maxExtract), Math.max(0, stored));
        if (extracted <= 0) return 0;
        return itemAccess.exchange(update(resource, stored - extracted), 1, transaction) == 1 ? extracted : 0;
    }
}
