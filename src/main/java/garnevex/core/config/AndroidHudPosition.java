package garnevex.core.config;

/**
 * Where an android HUD element sits on the screen, as fractions of the free space: 0 touches the
 * left or top edge, 1 the right or bottom edge.
 */
public enum AndroidHudPosition {
    TOP_LEFT(0F, 0F),
    TOP_CENTER(0.5F, 0F),
    TOP_RIGHT(1F, 0F),
    MIDDLE_LEFT(0F, 0.5F),
    MIDDLE_RIGHT(1F, 0.5F),
    BOTTOM_LEFT(0F, 1F),
    BOTTOM_CENTER(0.5F, 1F),
    BOTTOM_RIGHT(1F, 1F);

    public final float x;
    public final float y;

    AndroidHudPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
