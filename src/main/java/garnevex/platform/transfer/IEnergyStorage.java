package garnevex.platform.transfer;

/** Stored energy that can be received and extracted; {@code simulate} only tells what would happen. */
public interface IEnergyStorage {
    /** Returns how much was (or would be) received. */
    int receiveEnergy(int toReceive, boolean simulate);

    /** Returns how much was (or would be) extracted. */
    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
