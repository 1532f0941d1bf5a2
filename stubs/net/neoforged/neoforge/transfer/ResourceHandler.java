// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Indexed storage of resources. Changes are made inside a transaction and only last if it (and every outer
 * transaction) commits.
 */
public interface ResourceHandler<T extends Resource> {
    int size();

    T getResource(int index);

    long getAmountAsLong(int index);

    default int getAmountAsInt(int index) {
        return (int) Math.min(Integer.MAX_VALUE, getAmountAsLong(index));
    }

    long getCapacityAsLong(int index, T resource);

    default int getCapacityAsInt(int index, T resource) {
        return (int) Math.min(Integer.MAX_VALUE, getCapacityAsLong(index, resource));
    }

    boolean isValid(int index, T resource);

    /** Returns how much was inserted at that index. */
    int insert(int index, T resource, int amount, TransactionContext transaction);

    /** Returns how much was extracted from that index. */
    int extract(int index, T resource, int amount, TransactionContext transaction);

    /** Inserts into the indices that already hold the resource first, then into the others, in order. */
    default int insert(T resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        int inserted = 0;
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < size() && inserted < amount; i++) {
                boolean holds = getAmountAsLong(i) > 0 && resource.equals(getResource(i));
                if (holds == (pass == 0)) inserted += insert(i, resource, amount - inserted, transaction);
            }
        }
        return inserted;
    }

    /** Extracts from every index in order until the amount is reached. */
    default int extract(T resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        int extracted = 0;
        for (int i = 0; i < size() && extracted < amount; i++) {
            extracted += extract(i, resource, amount - extracted, transaction);
        }
        return extracted;
    }
}
