// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.input;

/** A mouse button press or release at a GUI position; button 0 is left, 1 right, 2 middle. */
public record MouseButtonEvent(double x, double y, int button, int modifiers) {
    public MouseButtonEvent(double x, double y, int button) {
        this(x, y, button, 0);
    }

    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }
}
