package garnevex.client.anomaly;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import garnevex.client.particle.anomaly.ParticleOptionGravitationalAnomaly;
import garnevex.common.tile.TileGravitationalAnomaly;
import garnevex.core.config.GarneVexConfig;
import garnevex.registry.SoundRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side upkeep of the gravitational anomaly: its particles, its looping sound and its pull on
 * the local player.
 */
public final class AnomalyClient {
    private AnomalyClient() {
    }

    /**
     * Client-side index of loaded anomalies, weakly held so tiles drop out once they are
     * garbage-collected.
     */
    private static final Set<TileGravitationalAnomaly> LOADED =
            Collections.newSetFromMap(new WeakHashMap<>());

    public static void tick(TileGravitationalAnomaly tile) {
        // This runs every tick, so the weak set re-registers the tile each time; adding a tile
        // already present does nothing.
        LOADED.add(tile);
        spawnParticles(tile);
        manageSound(tile);
        manageClientEntityGravitation(tile);
    }

    /**
     * Spawns one anomaly particle at a random point on a sphere of the tile's block-break radius,
     * aimed at the centre of the block.
     */
    private static void spawnParticles(TileGravitationalAnomaly tile) {
        var level = tile.getLevel();
        var pos = tile.getBlockPos();
        double range = (float) tile.getBlockBreakRange(); // the particles appear on the edge of the break zone
        var rand = level.getRandom();
        double cx = pos.getX() + 0.5, cy = pos.getY() + 0.5, cz = pos.getZ() + 0.5;
        // A random point on the break-radius sphere, uniform in direction via two angles.
        double theta = 2 * Math.PI * rand.nextDouble(), phi = Math.acos(2 * rand.nextDouble() - 1);
        double x = cx + range * Math.sin(phi) * Math.cos(theta);
        double y = cy + range * Math.sin(phi) * Math.sin(theta);
        double z = cz + range * Math.cos(phi);
        // The last three arguments pass the block centre rather than a velocity, so each particle
        // heads for the anomaly.
        level.addParticle(new ParticleOptionGravitationalAnomaly(), x, y, z, cx, cy, cz);
    }

    /**
     * Keeps the anomaly's looping sound alive from tick to tick, restarting it once it has gone
     * silent, and stops it while the sound is disabled in the config.
     */
    private static void manageSound(TileGravitationalAnomaly tile) {
        if (!GarneVexConfig.ANOMALY_SOUND.get()) {
            stopSound(tile);
            return;
        }
        // isLost can only be true every 20th game tick, so on other ticks an existing sound is
        // just updated.
        if (tile.clientSound instanceof AnomalySound s && !isLost(tile, s)) {
            // Volume follows the anomaly's break strength at its edge, held to at most half volume.
            s.setVolume(Math.min(0.5f, tile.getBreakStrength(0, (float) tile.getMaxRange()) * 0.1f));
            s.setRange(tile.getMaxRange());
            return;
        }
        // No sound yet, or the old one has fallen silent: start a fresh loop, retiring any old
        // reference first.
        stopSound(tile);
        AnomalySound sound = new AnomalySound(SoundRegistry.SOUND_WINDY.get(), SoundSource.BLOCKS,
                tile.getBlockPos(), 0.2f, tile.getMaxRange());
        tile.clientSound = sound;
        Minecraft.getInstance().getSoundManager().play(sound);
    }

    /** True when a looping client sound is no longer active in the sound manager. Probed only every
     * 20 game ticks. */
    static boolean isLost(BlockEntity tile, AbstractTickableSoundInstance sound) {
        // Throttles the sound-manager query to one tick in 20; on all other ticks this returns
        // false. The tile must have a level.
        return tile.getLevel().getGameTime() % 20 == 0 && !Minecraft.getInstance().getSoundManager().isActive(sound);
    }

    /** Stops the tile's sound and drops it from the client index. */
    public static void onRemoved(TileGravitationalAnomaly tile) {
        // The sound is stopped before the tile leaves the index, so a removed anomaly never keeps
        // playing.
        stopSound(tile);
        LOADED.remove(tile);
    }

    /**
     * Loaded anomalies in {@code level}.
     */
    public static List<TileGravitationalAnomaly> loaded(Level level) {
        // Prune tiles that have been removed.
        LOADED.removeIf(BlockEntity::isRemoved);

        // A new list each call, filtered by level identity, so callers may modify it freely.
        List<TileGravitationalAnomaly> tiles = new ArrayList<>();
        for (TileGravitationalAnomaly tile : LOADED)
            if (tile.getLevel() == level)
                tiles.add(tile);
        return tiles;
    }

    public static void stopSound(TileGravitationalAnomaly tile) {
        if (tile.clientSound instanceof AnomalySound s)
            s.stopPlaying();
        // Cleared even for other sound types, so the next manageSound starts a fresh AnomalySound.
        tile.clientSound = null;
    }

    /**
     * Client-side pull of the local player toward the anomaly while within its range, unless the
     * player is protected.
     */
    private static void manageClientEntityGravitation(TileGravitationalAnomaly tile) {
        if (!TileGravitationalAnomaly.gravitationEnabled()) {
            return;
        }
        Player player = Minecraft.getInstance().player;
        if (null == player) {
            return;
        }

        // Squared reach, compared against the squared distance below.
        double maxDist = tile.getMaxRange() + 1;
        // Example: max range 4 gives (4 + 1)² = 25, a reach of 5 blocks.
        maxDist *= maxDist;

        // Centre of the anomaly block.
        BlockPos blockPos = tile.getBlockPos();
        Vec3 center = new Vec3(blockPos.getX() + 0.5, blockPos.getY() + 0.5, blockPos.getZ() + 0.5);
        Vec3 position = player.position();

        double dist = position.distanceToSqr(center);
        if (dist < maxDist) {
            // Protection is checked only inside the reach, so distant players never need the
            // check.
            if (TileGravitationalAnomaly.isPlayerProtected(player)) {
                return;
            }
            // getAcceleration receives the squared distance, not the plain distance.
            double a = tile.getAcceleration(dist);
            Vec3 delta = center.subtract(position).normalize();
            player.push(delta.x * a, delta.y * a, delta.z * a);
        }
    }
}
