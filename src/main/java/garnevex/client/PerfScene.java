package garnevex.client;

import garnevex.GarneVex;

/**
 * Client performance sampling: counts frames per client tick and the time the mod's tick work took,
 * and logs the averages (at debug level) every {@link #WINDOW} ticks.
 */
public final class PerfScene {
    private static final int WINDOW = 200;
    private static int ticks;
    private static int frames;
    private static long tickNanos;

    private PerfScene() {
    }

    public static void onTick() {
        ticks++;
        tickNanos += MOClient.lastTickNanos();
        if (ticks >= WINDOW) {
            GarneVex.LOGGER.debug("client: {} frames/tick, {} us/tick", String.format("%.2f", frames / (float) ticks),
                    tickNanos / ticks / 1000);
            ticks = 0;
            frames = 0;
            tickNanos = 0;
        }
    }

    public static void onFrame() {
        frames++;
    }
}
