package garnevex.client.anomaly;

import garnevex.common.tile.TileGravitationalStabilizer;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * The gravitational stabilizer's looping running sound, placed at the centre of its block. Started by
 * {@link StabilizerClient}; its volume follows the stabilizer's percentage and it stops itself
 * (via {@link #tick}) when the tile is removed, stops running or is muffled.
 */
public class StabilizerSound extends AbstractTickableSoundInstance {
    private final TileGravitationalStabilizer tile;

    public StabilizerSound(SoundEvent sound, TileGravitationalStabilizer tile) {
        super(sound, SoundSource.BLOCKS, RandomSource.create());
        this.tile = tile;
        // Unlike AnomalySound, this sound sits at the block centre.
        this.x = tile.getBlockPos().getX() + 0.5;
        this.y = tile.getBlockPos().getY() + 0.5;
        this.z = tile.getBlockPos().getZ() + 0.5;
        this.looping = true;
        // LINEAR leaves the distance falloff to the sound engine.
        this.attenuation = Attenuation.LINEAR;
        this.volume = volumeFor(tile);
    }

    /** The loop's volume: half the stabilizer's percentage, never below zero. */
    static float volumeFor(TileGravitationalStabilizer tile) {
        // Example: a percentage of 0.6 gives 0.3, and a negative percentage gives 0.
        return Math.max(0, tile.getPercentage() * 0.5f);
    }

    /** Stops the loop. */
    public void stopPlaying() {
        this.stop();
    }

    @Override
    public void tick() {
        // Stop once the tile is removed, off or muffled; otherwise follow its percentage.
        if (tile.isRemoved() || !tile.isRunning() || tile.isMuffled()) {
            // Once stopped, this instance stays stopped; StabilizerClient starts a new one if the
            // hum is wanted again.
            this.stop();
            return;
        }
        this.volume = volumeFor(tile);
    }
}
