package garnevex.client;

/** Constants shared by the client's HUDs, screens and renderers. */
public final class ClientReferences {
    private ClientReferences() {
    }

    /**
     * The mod's palette. {@link #getColor()} is a packed 0xRRGGBB with no alpha byte, so callers OR
     * in the alpha they draw with.
     */
    public enum Colors {
        /** The holo blue of the HUD and the machine screens (also the android HUD default, a9e2fb). */
        HOLO(169, 226, 251),
        HOLO_RED(240, 106, 90),
        HOLO_GREEN(140, 236, 140),
        HOLO_YELLOW(250, 226, 120),
        /** Matter amounts and drains. */
        MATTER(153, 102, 255),
        WHITE(255, 255, 255),
        /** Labels printed on the light machine backgrounds. */
        GUI_DARKER(57, 92, 106),
        /** The energy bars of the machine screens. */
        GUI_ENERGY(230, 71, 58);

        private final int r;
        private final int g;
        private final int b;

        Colors(int r, int g, int b) {
            this.r = r;
            this.g = g;
            this.b = b;
        }

        public int getColor() {
            return r << 16 | g << 8 | b;
        }

        public int getRInt() {
            return r;
        }

        /** The green channel, 0..255. */
        public int getGInt() {
            return g;
        }

        public int getBInt() {
            return b;
        }
    }
}
