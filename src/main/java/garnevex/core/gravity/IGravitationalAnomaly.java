/*
 * Contract for a gravitational anomaly. It exposes position, ranges, mass, distance-based
 * acceleration and block-breaking strength, plus collapse and suppression by an AnomalySuppressor.
 */
package garnevex.core.gravity;

import net.minecraft.core.BlockPos;

/**
 * An interface for effects that simulate a gravitational anomaly.
 *
 */
public interface IGravitationalAnomaly {

    BlockPos getPosition();

    double getEventHorizon();

    double getBlockBreakRange();

    double getMaxRange();

    double getAcceleration(double distance);

    double getRealMass();

    double getRealMassUnsuppressed();

    /**
     * One overload takes distance and block hardness. The other takes no arguments.
     */
    float getBreakStrength(float distance, float blockHardness);

    float getBreakStrength();

    float getDistanceFalloff(float distance, float range);

    void collapse();

    void suppress(AnomalySuppressor suppressor);
}
