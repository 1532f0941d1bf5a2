// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

/** The client's own player. Its view bob follows its rotation by half the gap each tick. */
public class LocalPlayer extends AbstractClientPlayer {
    public float xBob;
    public float yBob;
    public float xBobO;
    public float yBobO;

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public void tick() {
        super.tick();
        yBobO = yBob;
        xBobO = xBob;
        xBob += (getXRot() - xBob) * 0.5f;
        yBob += (getYRot() - yBob) * 0.5f;
    }
}
