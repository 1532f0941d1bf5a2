// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * Plays nothing audible but keeps which sounds are playing: a tickable sound plays until it stops, a looping one
 * until stopped, any other for the tick it was started in. Every started sound is also kept in played().
 */
public class SoundManager {
    private final List<SoundInstance> active = new ArrayList<>();
    private final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
        if (sound instanceof TickableSoundInstance t && t.isStopped()) return;
        if (!active.contains(sound)) active.add(sound);
    }

    public void stop(SoundInstance sound) {
        active.remove(sound);
    }

    public void stop() {
        active.clear();
    }

    public boolean isActive(SoundInstance sound) {
        return active.contains(sound) && !(sound instanceof TickableSoundInstance t && t.isStopped());
    }

    public void tick() {
        for (SoundInstance sound : List.copyOf(active)) {
            if (sound instanceof TickableSoundInstance t) {
                if (!t.isStopped()) t.tick();
                if (t.isStopped()) active.remove(sound);
            } else if (!sound.isLooping()) {
                active.remove(sound);
            }
        }
    }

    public List<SoundInstance> active() {
        return active;
    }

    public List<SoundInstance> played() {
        return played;
    }
}
