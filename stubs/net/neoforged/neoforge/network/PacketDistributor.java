// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Sends payloads from the server to clients. A player "tracks" a chunk (and the entities in it) when it is in the
 * same level within the view distance (in chunks, square).
 */
public final class PacketDistributor {
    /** The server's view distance in chunks. */
    public static int viewDistance = 10;

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.sendToClient(player, payload);
        for (CustomPacketPayload more : payloads) NetworkRegistry.sendToClient(player, more);
    }

    /** To every player on the running server; nothing when no server runs. */
    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) sendToPlayer(player, payload, payloads);
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (!(entity.level() instanceof ServerLevel level)) throw new IllegalStateException("Cannot send to clients from a client level");
        int cx = Mth.floor(entity.getX()) >> 4;
        int cz = Mth.floor(entity.getZ()) >> 4;
        for (ServerPlayer player : level.players()) {
            if (player == entity || tracks(player, cx, cz)) sendToPlayer(player, payload, payloads);
        }
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunk, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer player : level.players()) {
            if (tracks(player, chunk.x(), chunk.z())) sendToPlayer(player, payload, payloads);
        }
    }

    private static boolean tracks(ServerPlayer player, int chunkX, int chunkZ) {
        int px = Mth.floor(player.getX()) >> 4;
        int pz = Mth.floor(player.getZ()) >> 4;
        return Math.max(Math.abs(px - chunkX), Math.abs(pz - chunkZ)) <= viewDistance;
    }
}
