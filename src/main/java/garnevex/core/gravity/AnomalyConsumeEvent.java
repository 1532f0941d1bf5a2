/*
 * Events posted on the NeoForge bus when an anomaly interacts with the world, carrying the entity
 * and block position involved. The abstract base holds both as final fields set in its
 * constructor. Pre can be cancelled by a listener, but Post cannot.
 */
package garnevex.core.gravity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * A generic abstraction for anomaly interactions with the world.
 *
 */
public abstract class AnomalyConsumeEvent extends Event {

    public final Entity entity;
    public final BlockPos pos;

    protected AnomalyConsumeEvent(Entity entity, BlockPos pos) {

        this.entity = entity;
        this.pos = pos;
    }

    /**
     * Cancelable variant of the event.
     *
     */
    public static class Pre extends AnomalyConsumeEvent implements ICancellableEvent {

        /**
         * Implements ICancellableEvent, so listeners may cancel this variant.
         */
        public Pre(Entity entity, BlockPos pos) {
            super(entity, pos);
        }
    }

    public static class Post extends AnomalyConsumeEvent {
        public Post(Entity entity, BlockPos pos) {

            super(entity, pos);
        }
    }
}
