package garnevex.core.capability.types.matter;

/** Holds matter, measured in mB of matter plasma. */
public interface ICapabilityMatterStorage {
    double getMatterStored();

    double getMaxMatterStored();

    /** Takes in up to {@code amount}; returns what was (or would be, when simulating) taken in. */
    double receiveMatter(double amount, boolean simulate);

    /** Gives out up to {@code amount}; returns what was (or would be, when simulating) given out. */
    double extractMatter(double amount, boolean simulate);
}
