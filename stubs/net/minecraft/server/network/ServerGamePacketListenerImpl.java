// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** A player's link to its client. There is no socket: payloads go through the loader's network registry. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final MinecraftServer server;
    private boolean connected = true;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /** Whether the client can receive the payload type: connected and the type is registered. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return connected && NetworkRegistry.hasChannel(type); }

    public boolean isConnected() { return connected; }

    public void disconnect(Component reason) {
        if (!connected) return;
        connected = false;
        server.getPlayerList().logout(player);
    }
}
