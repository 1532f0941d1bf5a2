/*
 * World-generation feature that can place one gravitational anomaly block per call in the origin's
 * chunk. Placement stops early when generation is disabled in config or the dimension fails the
 * whitelist and blacklist check. Otherwise it chooses a height from a per-dimension base level and
 * a random position in the chunk, then places the block only if that spot is replaceable and a
 * roll passes the configured chance.
 */
package garnevex.core.world;

import java.util.List;

import garnevex.core.config.GarneVexConfig;
import garnevex.registry.BlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class FeatureGravitationalAnomaly extends Feature<NoneFeatureConfiguration> {

    public FeatureGravitationalAnomaly() {
        super(NoneFeatureConfiguration.CODEC);
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        if (!GarneVexConfig.ANOMALY_GENERATE.get()) return false;

        WorldGenLevel level = context.level();
        String dimension = level.getLevel().dimension().identifier().toString();
        if (!isDimensionValid(dimension)) return false;

        RandomSource random = context.random();
        BlockPos origin = context.origin();

        // Rounds down to the chunk's lowest block coordinate: x = -5 gives -1 << 4 = -16.
        int chunkX = (origin.getX() >> 4) << 4;
        int chunkZ = (origin.getZ() >> 4) << 4;

        int top = level.getMaxY();
        int y = spawnLevel(dimension, context.chunkGenerator().getSeaLevel());
        int spread = Math.min(top - y, 60);
        // Example: top 320 and base 63 give spread 60 and posY 67 to 126; a base at or above top
        // yields posY equal to top.
        int posY = Math.min(y + (spread > 0 ? random.nextInt(spread) : 0) + 4, top);

        BlockPos pos = new BlockPos(chunkX + random.nextInt(16), posY, chunkZ + random.nextInt(16));

        double chance = GarneVexConfig.ANOMALY_SPAWN_CHANCE.get();

        // Occupied, non-replaceable spots are skipped, and the chance roll happens only after the
        // block check.
        if (level.getBlockState(pos).canBeReplaced() && random.nextFloat() < chance) {
            return level.setBlock(pos, BlockRegistry.BLOCK_GRAVITATIONAL_ANOMALY.get().defaultBlockState(), Block.UPDATE_CLIENTS);
        }

        return false;
    }

    private static boolean isDimensionValid(String dimension) {
        List<? extends String> whitelist = GarneVexConfig.ANOMALY_DIMENSION_WHITELIST.get();
        List<? extends String> blacklist = GarneVexConfig.ANOMALY_DIMENSION_BLACKLIST.get();

        // A non-empty whitelist requires the dimension to be listed, and the blacklist still
        // overrides it.
        if (!whitelist.isEmpty()) return whitelist.contains(dimension) && !blacklist.contains(dimension);
        return !blacklist.contains(dimension);
    }

    private static int spawnLevel(String dimension, int seaLevel) {
        for (String entry : GarneVexConfig.ANOMALY_SPAWN_LEVELS.get()) {
            // Entries take the form "dimension=level"; splitting at the last '=' keeps the whole
            // dimension name, and entries with no '=' or an empty name are skipped.
            int split = entry.lastIndexOf('=');
            if (split <= 0 || !entry.substring(0, split).equals(dimension)) continue;

            try {
                return Integer.parseInt(entry.substring(split + 1));
            } catch (NumberFormatException ignored) {
                // malformed level; keep looking at the remaining entries
            }
        }

        // Used when no entry matches or every matching entry has an unparsable number.
        return seaLevel;
    }
}
