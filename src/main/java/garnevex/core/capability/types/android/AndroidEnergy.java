package garnevex.core.capability.types.android;

import garnevex.platform.INBTSerializable;
import garnevex.registry.AttachmentRegistry;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;

/** The android's internal energy store (FE), attached to every player. */
public class AndroidEnergy implements INBTSerializable<CompoundTag> {
    /** Capacity of a player's store, which starts full. */
    public static final int DEFAULT_ENERGY = 100_000;

    private final int capacity;
    private int energy;

    public AndroidEnergy(int capacity) {
        this.capacity = capacity;
        this.energy = capacity;
    }

    public int getEnergyStored() {
        return energy;
    }

    public int getMaxEnergyStored() {
        return capacity;
    }

    public void setEnergy(int energy) {
        this.energy = Mth.clamp(energy, 0, capacity);
    }

    /** Adds up to {@code amount}; returns what was (or, simulated, would be) added. */
    public int receiveEnergy(int amount, boolean simulate) {
        int received = Mth.clamp(amount, 0, capacity - energy);
        if (!simulate) energy += received;
        return received;
    }

    /** Takes up to {@code amount}; returns what was (or, simulated, would be) taken. */
    public int extractEnergy(int amount, boolean simulate) {
        int extracted = Mth.clamp(amount, 0, energy);
        if (!simulate) energy -= extracted;
        return extracted;
    }

    /** Energy travels with the android state, so it is marked for that state's next sync. */
    public static void syncEnergy(ServerPlayer player) {
        AttachmentRegistry.android(player).ifPresent(android -> android.requestUpdate());
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Energy", energy);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        setEnergy(tag.getIntOr("Energy", capacity));
    }
}
