package garnevex.core.gravity;

import net.minecraft.core.BlockPos;

/**
 * One suppression of an anomaly: the block that suppresses it, for how many more ticks, and the
 * factor its mass is multiplied by while it lasts.
 */
public record AnomalySuppressor(BlockPos pos, int time, float amount) {
}
