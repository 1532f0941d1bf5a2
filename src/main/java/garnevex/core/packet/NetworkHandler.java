package garnevex.core.packet;

import garnevex.core.packet.type.AbstractOverdrivePacket;
import garnevex.platform.Platform;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Sends the mod's packets (registered by {@link garnevex.network.MOPayloads}) to the server or to
 * clients.
 */
public final class NetworkHandler {
    private NetworkHandler() {
    }

    /** From the local client to the server. */
    public static void sendToServer(AbstractOverdrivePacket<?> packet) {
        Platform.INSTANCE.sendToServer(packet);
    }

    /** From the server to the client of one player. */
    public static void sendToClientPlayer(ServerPlayer player, AbstractOverdrivePacket<?> packet) {
        Platform.INSTANCE.sendToPlayer(player, packet);
    }

    /** From the server to every player tracking the entity, and to the entity itself if it is a player. */
    public static void sendToClientEntityAndSelf(Entity entity, AbstractOverdrivePacket<?> packet) {
        Platform.INSTANCE.sendToTrackingAndSelf(entity, packet);
    }

    /** From the server to every player on it. */
    public static void sendToAllClients(AbstractOverdrivePacket<?> packet) {
        PacketDistributor.sendToAllPlayers(packet);
    }
}
