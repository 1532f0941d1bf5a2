package garnevex.core.packet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The packets' view of the platform {@link garnevex.platform.PacketContext}: the same context,
 * plus {@link #getSender()} for server-side handlers.
 */
public interface PacketContext extends garnevex.platform.PacketContext {
    /**
     * The player who sent the packet to the server, or null on the client, where the context's
     * player is the local player.
     */
    default ServerPlayer getSender() {
        return player() instanceof ServerPlayer sender ? sender : null;
    }

    /** Wraps a platform context; one that already is a packet context is returned as it is. */
    static PacketContext of(garnevex.platform.PacketContext context) {
        if (context instanceof PacketContext own) return own;
        return new PacketContext() {
            @Override
            public Player player() {
                return context.player();
            }

            @Override
            public void enqueueWork(Runnable work) {
                context.enqueueWork(work);
            }
        };
    }
}
