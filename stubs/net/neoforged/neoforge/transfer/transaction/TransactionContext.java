// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer.transaction;

/** An open transaction as handed to the handlers (which may record changes in it, not close it). */
public sealed interface TransactionContext permits Transaction {
    /** 0 for a root transaction, 1 for one nested in it, and so on. */
    int depth();
}
