// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
