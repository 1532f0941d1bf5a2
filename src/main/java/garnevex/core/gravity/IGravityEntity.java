package garnevex.core.gravity;

/**
 * An interface for entities affected by anomalies.
 *
 */
public interface IGravityEntity {

    /**
     * Check if the entity is affected by an anomaly.
     * It won't be affected if this returns false.
     *
     */
    boolean isAffectedByAnomaly(IGravitationalAnomaly anomaly);

    /**
     * Called when the entity is consumed by an anomaly.
     *
     */
    void onEntityConsumed(IGravitationalAnomaly anomaly);
}
