// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** A store of energy; changes are made inside a transaction. */
public interface EnergyHandler {
    long getAmountAsLong();

    default int getAmountAsInt() {
        return (int) Math.min(Integer.MAX_VALUE, getAmountAsLong());
    }

    long getCapacityAsLong();

    default int getCapacityAsInt() {
        return (int) Math.min(Integer.MAX_VALUE, getCapacityAsLong());
    }

    /** Returns how much was inserted. */
    int insert(int amount, TransactionContext transaction);

    /** Returns how much was extracted. */
    int extract(int amount, TransactionContext transaction);
}
