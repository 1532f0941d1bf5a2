// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client;

/** How far the frame is between two game ticks. */
public interface DeltaTracker {
    DeltaTracker ZERO = new Timer();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getGameTimeDeltaTicks();

    /** The game's tracker: the partial tick is set by the frame loop (0 at a tick, up to below 1 between). */
    class Timer implements DeltaTracker {
        private float partialTick;
        private float deltaTicks;
        private boolean paused;

        public void setPartialTick(float partialTick) {
            this.deltaTicks = partialTick >= this.partialTick ? partialTick - this.partialTick : partialTick + 1 - this.partialTick;
            this.partialTick = partialTick;
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return !runsNormally && paused ? 1f : partialTick;
        }

        @Override
        public float getGameTimeDeltaTicks() {
            return deltaTicks;
        }
    }
}
