// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.state;

public class WindowRenderState {
    public int width;
    public int height;
    public float appropriateLineWidth = 2.5f;
}
