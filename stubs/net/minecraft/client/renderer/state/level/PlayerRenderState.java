// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.state.level;

/** The first-person player (hand) state a hand transform receives. */
public class PlayerRenderState {
    public int id;
    public float partialTick;
}
