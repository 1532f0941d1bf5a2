package garnevex.core.capability.types.matter;

/**
 * A plain matter buffer, the matter twin of CapabilityEnergyStorage: receive/extract respect the
 * flags, give/remove are the owner's own use. Every change calls {@link #onChange()}.
 */
public class CapabilityMatterStorage implements ICapabilityMatterStorage {
    private double matter;
    private final double capacity;
    private final boolean allowReceive;
    private final boolean allowExtract;

    public CapabilityMatterStorage(double capacity, boolean allowReceive, boolean allowExtract) {
        this.capacity = Math.max(0, capacity);
        this.allowReceive = allowReceive;
        this.allowExtract = allowExtract;
    }

    @Override
    public double getMatterStored() {
        return matter;
    }

    @Override
    public double getMaxMatterStored() {
        return capacity;
    }

    @Override
    public double receiveMatter(double amount, boolean simulate) {
        if (!allowReceive) {
            return 0;
        }
        return simulate ? Math.max(0, Math.min(amount, capacity - matter)) : giveMatter(amount);
    }

    @Override
    public double extractMatter(double amount, boolean simulate) {
        if (!allowExtract) {
            return 0;
        }
        return simulate ? Math.max(0, Math.min(amount, matter)) : removeMatter(amount);
    }

    /** Adds up to {@code amount}, capped by the free space; returns what was added. */
    public double giveMatter(double amount) {
        double added = Math.max(0, Math.min(amount, capacity - matter));
        if (added > 0) {
            matter += added;
            onChange();
        }
        return added;
    }

    /** Takes up to {@code amount}, capped by what is stored; returns what was taken. */
    public double removeMatter(double amount) {
        double taken = Math.max(0, Math.min(amount, matter));
        if (taken > 0) {
            matter -= taken;
            onChange();
        }
        return taken;
    }

    /** Sets the stored amount within 0..capacity without reporting it (for loading). */
    protected void setMatterRaw(double amount) {
        matter = Math.max(0, Math.min(amount, capacity));
    }

    /** Called after every change of the stored amount. */
    protected void onChange() {
    }
}
