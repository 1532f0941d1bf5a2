// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;

/** Argument checks shared by the handlers. */
public final class TransferPreconditions {
    private TransferPreconditions() {
    }

    public static void checkNonNegative(long amount) {
        if (amount < 0) throw new IllegalArgumentException("Amount may not be negative: " + amount);
    }

    public static void checkNonEmpty(Resource resource) {
        if (resource.isEmpty()) throw new IllegalArgumentException("Resource may not be empty");
    }

    public static void checkNonEmptyNonNegative(Resource resource, long amount) {
        checkNonEmpty(resource);
        checkNonNegative(amount);
    }
}
