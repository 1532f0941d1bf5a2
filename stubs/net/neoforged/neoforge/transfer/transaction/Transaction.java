// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/**
 * A transaction: the changes the journals record in it are kept if it commits (for a root: applied, through
 * onRootCommit) and reverted if it is closed without commit. Transactions nest; only the innermost open one may be
 * used to open a nested one or be closed.
 */
public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<Transaction> CURRENT = new ThreadLocal<>();
    private final Transaction parent;
    private final int depth;
    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean open = true;

    private Transaction(Transaction parent) {
        this.parent = parent;
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    public static Transaction openRoot() {
        if (CURRENT.get() != null) throw new IllegalStateException("A transaction is already open on this thread");
        return begin(null);
    }

    /** Opens a transaction nested in parent, or a root transaction if parent is null. */
    public static Transaction open(@Nullable TransactionContext parent) {
        if (parent == null) return openRoot();
        Transaction outer = (Transaction) parent;
        if (!outer.open) throw new IllegalStateException("The parent transaction is closed");
        if (CURRENT.get() != outer) throw new IllegalStateException("A nested transaction is already open in the parent");
        return begin(outer);
    }

    @Nullable
    public static TransactionContext getCurrentOpenedTransaction() {
        return CURRENT.get();
    }

    private static Transaction begin(Transaction parent) {
        Transaction tx = new Transaction(parent);
        CURRENT.set(tx);
        return tx;
    }

    @Override
    public int depth() { return depth; }

    Transaction parent() { return parent; }

    void checkOpen() {
        if (!open) throw new IllegalStateException("Transaction is closed");
        if (CURRENT.get() != this) throw new IllegalStateException("Transaction is not the innermost open one");
    }

    void addJournal(SnapshotJournal<?> journal) {
        journals.add(journal);
    }

    public void commit() {
        close(true);
    }

    /** Aborts the transaction unless it was committed. */
    @Override
    public void close() {
        if (open) close(false);
    }

    private void close(boolean commit) {
        checkOpen();
        open = false;
        CURRENT.set(parent);
        if (commit) {
            for (SnapshotJournal<?> journal : journals) journal.closed(this, true);
            // root commit: outer callbacks run once the whole transaction is closed
            if (parent == null) for (SnapshotJournal<?> journal : journals) journal.rootCommitted();
        } else {
            for (int i = journals.size() - 1; i >= 0; i--) journals.get(i).closed(this, false);
        }
    }
}
