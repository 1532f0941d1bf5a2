// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.state;

public class GameRenderState {
    public final WindowRenderState windowRenderState = new WindowRenderState();
}
