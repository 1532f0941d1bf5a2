package garnevex.core.screen.component;

/**
 * The slot frame drawn behind a menu slot. Only the frame kinds are kept here; menus on both sides
 * name them for their slots.
 */
public class ScreenComponentSlot {

    public enum SlotType {
        /** The 18 pixel frame of the player inventory. */
        SMALL(18, 18),
        /** The 22 pixel frame of machine slots. */
        BIG(22, 22),
        /** The 26 pixel frame of a machine's main slot. */
        MAIN(26, 26);

        private final int width;
        private final int height;

        SlotType(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
