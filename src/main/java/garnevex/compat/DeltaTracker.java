package garnevex.compat;

import net.minecraft.class_310;

/** Snapshot of the current frame's partial tick and frame delta. */
public record DeltaTracker(float partialTick, float deltaTicks) {

    /**
     * The flag is ignored; the stored partial tick is returned whether or not the game is frozen.
     */
    public float getGameTimeDeltaPartialTick(boolean ignoreFrozen) {
        return partialTick;
    }

    public float getGameTimeDeltaTicks() {
        return deltaTicks;
    }

    /**
     * Frame delta is read from the client instance at call time, so this must run where that
     * client exists.
     */
    public static DeltaTracker now(float partialTick) {
        return new DeltaTracker(partialTick, class_310.method_1551().method_1534());
    }
}
