package garnevex.client.anomaly;

import garnevex.client.particle.anomaly.ParticleOptionStabilizerBeam;
import garnevex.common.tile.TileGravitationalStabilizer;
import garnevex.registry.SoundRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/**
 * Client-side upkeep of the gravitational stabilizer: the beam particle toward the targeted anomaly
 * and the looping running sound.
 */
public final class StabilizerClient {
    private StabilizerClient() {
    }

    public static void tick(TileGravitationalStabilizer tile) {
        spawnParticles(tile);
        manageSound(tile);
    }

    /**
     * Now and then spawns a beam particle from the stabilizer to the block it hits, while it has
     * energy and a target anomaly.
     */
    private static void spawnParticles(TileGravitationalStabilizer tile) {
        BlockPos target = tile.getHit();
        if (null == target) {
            return;
        }
        // Without energy or a target anomaly, no beam is drawn even though a hit position exists.
        if (tile.getEnergyStorageCap().getEnergyStored() <= 0 || tile.getTargetAnomaly() == null) {
            return;
        }

        Level level = tile.getLevel();
        RandomSource rand = level.getRandom();
        // About a 30% chance per tick, roughly one beam every 3.3 ticks.
        if (rand.nextFloat() >= 0.3f) {
            return;
        }

        float[] c = tile.getBeamColor();
        Direction face = tile.getScreenSide();

        Direction sideMid;
        // A screen facing DOWN or UP picks SOUTH or NORTH; any horizontal screen picks UP.
        switch (face) {
            case DOWN:
                sideMid = Direction.SOUTH;
                break;
            case UP:
                sideMid = Direction.NORTH;
                break;
            default:
                sideMid = Direction.UP;
                break;
        }
        // The beam's orientation vector is the opposite of the side picked from the screen.
        Direction axis = sideMid.getOpposite();

        BlockPos stabilizerPos = tile.getBlockPos();
        // The beam runs from the stabilizer's block centre to the hit block's centre. getBeamColor
        // must hold at least three entries.
        var builder = new ParticleOptionStabilizerBeam().set(
                stabilizerPos.getX() + 0.5f, stabilizerPos.getY() + 0.5f, stabilizerPos.getZ() + 0.5f,
                target.getX() + 0.5f, target.getY() + 0.5f, target.getZ() + 0.5f,
                axis.getStepX(), axis.getStepY(), axis.getStepZ(),
                c[0], c[1], c[2], 1.0F, 0.3f, 80);
        // The particle starts at the stabilizer centre with zero velocity; its path comes from the
        // options.
        level.addParticle(builder, stabilizerPos.getX() + 0.5, stabilizerPos.getY() + 0.5,
                stabilizerPos.getZ() + 0.5, 0, 0, 0);
    }

    /**
     * Keeps the looping running sound alive from tick to tick while the stabilizer runs unmuffled
     * with a nonzero percentage, restarting it once it has stopped or gone silent.
     */
    private static void manageSound(TileGravitationalStabilizer tile) {
        // A zero percentage counts as silent, even while running.
        boolean shouldHum = tile.isRunning() && !tile.isMuffled() && tile.getPercentage() > 0;
        if (!shouldHum) {
            return; // a playing hum stops itself in StabilizerSound.tick
        }
        // isStopped catches a loop that ended itself in StabilizerSound.tick; isLost catches one
        // the sound manager dropped.
        if ((tile.clientSound instanceof StabilizerSound s) && !s.isStopped()
                && !AnomalyClient.isLost(tile, s)) {
            return; // the live hum — its own tick keeps the volume in step
        }
        // Start a fresh loop, retiring any stopped one first.
        stopSound(tile);
        // A stopped instance is never reused; each restart builds a new sound.
        StabilizerSound sound = new StabilizerSound(SoundRegistry.SOUND_FORCE_FIELD.get(), tile);
        tile.clientSound = sound;
        Minecraft.getInstance().getSoundManager().play(sound);
    }

    public static void stopSound(TileGravitationalStabilizer tile) {
        if (tile.clientSound instanceof StabilizerSound s) {
            s.stopPlaying();
        }
        tile.clientSound = null;
    }
}
