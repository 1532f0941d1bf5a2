// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

/**
 * State that takes part in transactions: before its first change in a transaction it calls updateSnapshots,
 * which records a snapshot; an aborted transaction reverts to it; a committed root calls onRootCommit.
 */
public abstract class SnapshotJournal<T> {
    private final List<Snapshot<T>> snapshots = new ArrayList<>();
    private Snapshot<T> committedRoot;

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Called once the root transaction has committed; originalState is the state before it. */
    protected void onRootCommit(T originalState) {
    }

    public void updateSnapshots(TransactionContext transaction) {
        Transaction tx = (Transaction) transaction;
        tx.checkOpen();
        int depth = tx.depth();
        while (snapshots.size() <= depth) snapshots.add(null);
        if (snapshots.get(depth) == null) {
            snapshots.set(depth, new Snapshot<>(createSnapshot()));
            tx.addJournal(this);
        }
    }

    void closed(Transaction tx, boolean committed) {
        int depth = tx.depth();
        Snapshot<T> snapshot = snapshots.set(depth, null);
        if (!committed) {
            revertToSnapshot(snapshot.value());
        } else if (depth > 0) {
            // the state before the nested transaction stays the state to revert the parent to, unless the parent
            // already has an earlier one
            if (snapshots.get(depth - 1) == null) {
                snapshots.set(depth - 1, snapshot);
                tx.parent().addJournal(this);
            }
        } else {
            committedRoot = snapshot;
        }
        while (!snapshots.isEmpty() && snapshots.get(snapshots.size() - 1) == null) snapshots.remove(snapshots.size() - 1);
    }

    void rootCommitted() {
        Snapshot<T> original = committedRoot;
        committedRoot = null;
        onRootCommit(original.value());
    }

    private record Snapshot<T>(T value) {
    }
}
