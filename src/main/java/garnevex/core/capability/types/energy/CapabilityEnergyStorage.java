package garnevex.core.capability.types.energy;

import garnevex.platform.transfer.IEnergyStorage;

/**
 * A plain energy buffer. {@link #receiveEnergy}/{@link #extractEnergy} are the outside view and
 * respect the receive/extract flags; {@link #giveEnergy}/{@link #removeEnergy} are the owner's own
 * use and ignore them. Every change calls {@link #onChange()}.
 */
public class CapabilityEnergyStorage implements IEnergyStorage {
    private int energy;
    private final int capacity;
    private final boolean allowReceive;
    private final boolean allowExtract;

    public CapabilityEnergyStorage(int capacity, boolean allowReceive, boolean allowExtract) {
        this.capacity = Math.max(0, capacity);
        this.allowReceive = allowReceive;
        this.allowExtract = allowExtract;
    }

    @Override
    public int getEnergyStored() {
        return energy;
    }

    @Override
    public int getMaxEnergyStored() {
        return capacity;
    }

    @Override
    public boolean canReceive() {
        return allowReceive;
    }

    @Override
    public boolean canExtract() {
        return allowExtract;
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        if (!allowReceive) {
            return 0;
        }
        return simulate ? Math.max(0, Math.min(maxReceive, capacity - energy)) : giveEnergy(maxReceive);
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        if (!allowExtract) {
            return 0;
        }
        return simulate ? Math.max(0, Math.min(maxExtract, energy)) : removeEnergy(maxExtract);
    }

    /** Adds up to {@code amount}, capped by the free space; returns what was added. */
    public int giveEnergy(int amount) {
        int added = Math.max(0, Math.min(amount, capacity - energy));
        if (added > 0) {
            energy += added;
            onChange();
        }
        return added;
    }

    /** Takes up to {@code amount}, capped by what is stored; returns what was taken. */
    public int removeEnergy(int amount) {
        int taken = Math.max(0, Math.min(amount, energy));
        if (taken > 0) {
            energy -= taken;
            onChange();
        }
        return taken;
    }

    /** Sets the stored amount within 0..capacity without reporting it (for loading). */
    protected void setEnergyRaw(int amount) {
        energy = Math.max(0, Math.min(amount, capacity));
    }

    /** Called after every change of the stored amount. */
    protected void onChange() {
    }
}
