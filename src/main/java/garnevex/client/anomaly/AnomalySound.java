package garnevex.client.anomaly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * The anomaly's looping sound. It fades as the listening player walks away from the anomaly and is
 * silent at the given range.
 *
 * <p>Started by {@link AnomalyClient}, which keeps the range and volume in step with the tile and
 * stops the sound when it is no longer wanted.
 */
public class AnomalySound extends AbstractTickableSoundInstance {
    private double range;
    private float baseVolume;

    public AnomalySound(SoundEvent sound, SoundSource category, BlockPos pos, float volume,
                        double range) {
        super(sound, category, RandomSource.create());
        // The position is the block's corner, not its centre, and the fade distance is measured
        // from here.
        this.x = pos.getX();
        this.y = pos.getY();
        this.z = pos.getZ();
        this.volume = volume;
        this.baseVolume = volume;
        this.range = range;
        // With NONE, the tick fade below is the only distance falloff.
        this.attenuation = Attenuation.NONE; // the tick-based proximity fade replaces vanilla falloff
        this.looping = true;
    }

    /** Stops the loop. */
    public void stopPlaying() {
        this.stop();
    }

    public void setVolume(float volume) {
        this.volume = volume;
        this.baseVolume = volume;
    }

    public void setRange(double range) {
        this.range = range;
    }

    @Override
    public void tick() {
        Player player = Minecraft.getInstance().player;
        // With no local player, the volume keeps its last value.
        if (null == player) {
            return;
        }

        // Fade linearly with the player's distance to the block position, silent at the range.
        double distance = new Vec3(this.x, this.y, this.z).distanceTo(player.position());
        // Scales the volume set by the constructor or setVolume. Example: range 10 and
        // distance 4 give 0.6 of it; at 10 or more it is 0.
        this.volume = baseVolume * Math.max(0, 1 - ((float) (distance / range)));
    }
}
