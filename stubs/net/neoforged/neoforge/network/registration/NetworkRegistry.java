// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * The registered payload types and the trip of a payload: encoded with its codec into a buffer, decoded, and handed
 * to the handler of the receiving side. There is no real connection: a clientbound payload reaches the client only
 * when it is sent to the player {@link #clientServerPlayer} gives while {@link #clientPlayer} gives a player; otherwise it is kept in
 * {@link #UNDELIVERED}.
 */
public final class NetworkRegistry {
    private static final Map<Identifier, Entry<?>> PAYLOADS = new LinkedHashMap<>();
    /** The client's local player while a client runs (set by the client side); gives null when there is none. */
    public static Supplier<? extends Player> clientPlayer = () -> null;
    /** The server-side player of the local client (set by the launcher); gives null when there is none. */
    public static Supplier<? extends ServerPlayer> clientServerPlayer = () -> null;
    /** Clientbound payloads (decoded) that had no client to go to, in sending order (the last 1024). */
    public static final List<CustomPacketPayload> UNDELIVERED = Collections.synchronizedList(new ArrayList<>());
    private static final int UNDELIVERED_KEPT = 1024;

    private NetworkRegistry() {
    }

    private record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> clientHandler, IPayloadHandler<T> serverHandler, String version, boolean optional) {
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }
    }

    static synchronized <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> clientHandler, IPayloadHandler<T> serverHandler, String version, boolean optional) {
        if (PAYLOADS.containsKey(type.id())) throw new IllegalStateException("Payload " + type.id() + " is already registered");
        PAYLOADS.put(type.id(), new Entry<>(type, codec, clientHandler, serverHandler, version, optional));
    }

    /** Whether the payload type can be sent to clients. */
    public static synchronized boolean hasChannel(CustomPacketPayload.Type<?> type) {
        Entry<?> entry = PAYLOADS.get(type.id());
        return entry != null && entry.clientHandler() != null;
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T extends CustomPacketPayload> Entry<T> entry(T payload) {
        Entry<T> entry = (Entry<T>) PAYLOADS.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered");
        return entry;
    }

    private static <T extends CustomPacketPayload> T trip(Entry<T> entry, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.INSTANCE);
        try {
            entry.codec().encode(buf, payload);
            T decoded = entry.codec().decode(buf);
            if (buf.readableBytes() > 0)
                throw new IllegalStateException("Payload " + entry.type().id() + " left " + buf.readableBytes() + " bytes unread");
            return decoded;
        } finally {
            buf.release();
        }
    }

    /** A payload from the client of {@code sender} to the server. */
    public static <T extends CustomPacketPayload> void sendToServer(ServerPlayer sender, T payload) {
        Entry<T> entry = entry(payload);
        if (entry.serverHandler() == null) throw new IllegalStateException("Payload " + payload.type().id() + " cannot be sent to the server");
        T decoded = trip(entry, payload);
        entry.serverHandler().handle(decoded, new Context(sender));
    }

    /** A payload from the local client to the server. */
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer sender = clientServerPlayer.get();
        if (sender == null) throw new IllegalStateException("No local client is connected to a server");
        sendToServer(sender, payload);
    }

    /** A payload from the server to the client of {@code target}. */
    public static <T extends CustomPacketPayload> void sendToClient(ServerPlayer target, T payload) {
        Entry<T> entry = entry(payload);
        if (entry.clientHandler() == null) throw new IllegalStateException("Payload " + payload.type().id() + " cannot be sent to a client");
        T decoded = trip(entry, payload);
        Player local = target == clientServerPlayer.get() ? clientPlayer.get() : null;
        if (local == null) {
            synchronized (UNDELIVERED) {
                UNDELIVERED.add(decoded);
                if (UNDELIVERED.size() > UNDELIVERED_KEPT) UNDELIVERED.remove(0);
            }
            return;
        }
        entry.clientHandler().handle(decoded, new Context(local));
    }
}
