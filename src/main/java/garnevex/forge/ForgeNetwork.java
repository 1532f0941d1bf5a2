/*
 * Carries the mod's payloads over one Forge event channel in both directions. Outgoing payloads
 * become packets in packet(), which writes the payload id and then the bytes that
 * Payloads.INSTANCE encodes. Incoming packets reach two listeners: one for packets a player sends
 * to the server and one for packets that arrive on the client. Both pass the buffer to receive(),
 * which reads the id back and dispatches the payload. register() has to run before any send or
 * canSend call, because it creates the channel.
 */
package garnevex.forge;

import io.netty.buffer.Unpooled;

import java.util.function.Supplier;

import garnevex.compat.codec.CustomPacketPayload;
import garnevex.platform.PacketContext;
import garnevex.platform.Payloads;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.event.EventNetworkChannel;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The Forge transport for the payloads in {@link Payloads}. Each packet carries the payload id
 * followed by the encoded payload, and the listener dispatches on that id. The version handshake
 * is strict: only matching protocol versions are accepted.
 */
final class ForgeNetwork {
    private static final ResourceLocation CHANNEL_ID = new ResourceLocation("garnevex", "main");
    /**
     * Changing this string makes sides that still report the old value refuse each other.
     */
    private static final String VERSION = "1";

    /**
     * Null until register() runs; canSend and the listeners use it.
     */
    private static EventNetworkChannel channel;

    /** Registries used to encode and decode payloads on the client side. */
    static volatile Supplier<RegistryAccess> clientRegistries = () -> RegistryAccess.f_243945_;

    /** The local player handed to client-side handlers. */
    static volatile Supplier<Player> clientPlayer = () -> null;

    private ForgeNetwork() {}

    static void register() {
        // Payload types are registered before the channel opens, so the ids that receive() reads
        // are already known when a packet arrives.
        Payloads.registerAll();
        channel = NetworkRegistry.ChannelBuilder.named(CHANNEL_ID)
                .networkProtocolVersion(() -> VERSION)
                .clientAcceptedVersions(VERSION::equals)
                .serverAcceptedVersions(VERSION::equals)
                .eventNetworkChannel();
        channel.addListener(event -> {
            if (event instanceof NetworkEvent.ClientCustomPayloadLoginEvent) {
                return; // login payloads are not handled here
            }
            NetworkEvent.Context context = event.getSource().get();
            ServerPlayer sender = context.getSender();
            // Only packets with a sending player are dispatched here, decoded with that player's
            // server registries; a packet with no sender is still marked handled.
            if (sender != null) {
                receive(event.getPayload(), sender.f_8924_.m_206579_(), context, sender, false);
            }
            // Set on every path past the login check, so the packet counts as handled even when
            // nothing was dispatched.
            context.setPacketHandled(true);
        });
        channel.addListener(event -> {
            if (event instanceof NetworkEvent.ServerCustomPayloadLoginEvent) {
                return;
            }
            NetworkEvent.Context context = event.getSource().get();
            if (context.getDirection().getReceptionSide().isServer()) {
                return; // server-received packets are dispatched by the server listener
            }
            // Registries are taken when the packet arrives.
            receive(event.getPayload(), clientRegistries.get(), context, null, true);
            context.setPacketHandled(true);
        });
    }

    private static void receive(FriendlyByteBuf buf, RegistryAccess registries,
                                NetworkEvent.Context context, Player sender,
                                boolean onClient) {
        ResourceLocation id = buf.m_130281_(); // written first by packet()
        // The context returns the local player on the client and the sender on the server, and
        // passes enqueueWork to Forge's context so handlers can defer work to the main thread.
        Payloads.INSTANCE.handle(id, buf, registries, new PacketContext() {
            @Override
            public Player player() {
                return onClient ? clientPlayer.get() : sender;
            }

            @Override
            public void enqueueWork(Runnable work) {
                context.enqueueWork(work);
            }
        }, onClient);
    }

    private static Packet<?> packet(CustomPacketPayload payload, RegistryAccess registries,
                                    NetworkDirection direction) {
        // A fresh unpooled buffer for each packet; the id goes first because receive() reads it
        // before handing the rest to the payload decoder.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130085_(payload.type().id());
        buf.writeBytes(Payloads.INSTANCE.encode(payload, registries));
        return direction.buildPacket(Pair.of(buf, Integer.MIN_VALUE), CHANNEL_ID)
                .getThis();
    }

    /**
     * With no current server the static registry access is used for encoding.
     */
    private static RegistryAccess serverRegistries() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server != null ? server.m_206579_() : RegistryAccess.f_243945_;
    }

    static void sendToServer(CustomPacketPayload payload) {
        // Encoded with the registries from the clientRegistries supplier.
        PacketDistributor.SERVER.noArg()
                .send(packet(payload, clientRegistries.get(), NetworkDirection.PLAY_TO_SERVER));
    }

    static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Nothing is sent, and no error is raised, when f_8906_ is null.
        if (player.f_8906_ != null) {
            player.f_8906_.m_9829_(packet(payload, player.f_8924_.m_206579_(), NetworkDirection.PLAY_TO_CLIENT));
        }
    }

    static void sendToTrackingAndSelf(Entity entity, CustomPacketPayload payload) {
        // Reaches every player tracking the entity, plus the entity itself when it is a player;
        // encoded with the current server's registries.
        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity)
                .send(packet(payload, serverRegistries(), NetworkDirection.PLAY_TO_CLIENT));
    }

    static void sendToTrackingChunk(ServerLevel level, BlockPos pos, CustomPacketPayload payload) {
        // Reaches the players tracking the chunk that the supplier returns for pos, encoded with
        // the level's own registries.
        PacketDistributor.TRACKING_CHUNK.with(() -> level.m_46745_(pos))
                .send(packet(payload, level.m_9598_(), NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * True when the player has a live connection and the remote side has this channel.
     */
    static boolean canSend(ServerPlayer player) {
        // Either null field short-circuits to false before the channel is asked whether the remote
        // side has it.
        return player.f_8906_ != null && player.f_8906_.f_9742_ != null
                && channel.isRemotePresent(player.f_8906_.f_9742_);
    }
}
