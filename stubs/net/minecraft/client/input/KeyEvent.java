// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.input;

/** A key press with its key code (GLFW numbering), scan code and modifier bits (1 shift, 2 control, 4 alt). */
public record KeyEvent(int key, int scancode, int modifiers) {
    public KeyEvent(int key) {
        this(key, 0, 0);
    }

    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }

    public boolean hasControlDown() {
        return (modifiers & 2) != 0;
    }
}
