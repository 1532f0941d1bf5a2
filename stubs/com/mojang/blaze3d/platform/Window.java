// Stand-in (stubs/): not the game's code; members as the mod calls them.
package com.mojang.blaze3d.platform;

/** The game window's size in screen pixels and its GUI scale. */
public class Window {
    private int width;
    private int height;
    private double guiScale;

    public Window(int width, int height) {
        setSize(width, height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.guiScale = calculateScale(0);
    }

    /** The largest scale (at most maxScale, 0 = any) that keeps the GUI at least 320x240. */
    public int calculateScale(int maxScale) {
        int scale = 1;
        while (scale != maxScale && scale < width && scale < height && width / (scale + 1) >= 320 && height / (scale + 1) >= 240)
            scale++;
        return scale;
    }

    public void setGuiScale(double scale) {
        this.guiScale = scale;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getGuiScaledWidth() {
        int w = (int) (width / guiScale);
        return width / guiScale > w ? w + 1 : w;
    }

    public int getGuiScaledHeight() {
        int h = (int) (height / guiScale);
        return height / guiScale > h ? h + 1 : h;
    }
}
