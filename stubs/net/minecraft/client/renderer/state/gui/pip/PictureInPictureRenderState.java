// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.state.gui.pip;

import net.minecraft.client.gui.navigation.ScreenRectangle;

/** A picture-in-picture element: its rectangle on screen, scale, and optional scissor. */
public interface PictureInPictureRenderState {
    int x0();

    int y0();

    int x1();

    int y1();

    float scale();

    ScreenRectangle scissorArea();

    ScreenRectangle bounds();

    /** The rectangle (x0,y0)-(x1,y1), cut to the scissor area when there is one (null when they do not meet). */
    static ScreenRectangle getBounds(int x0, int y0, int x1, int y1, ScreenRectangle scissorArea) {
        ScreenRectangle rect = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0);
        return scissorArea == null ? rect : scissorArea.intersection(rect);
    }
}
