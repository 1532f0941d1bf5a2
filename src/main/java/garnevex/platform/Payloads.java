/*
 * Holds one registry, in the INSTANCE singleton, from payload type id to codec, handler and the
 * sides allowed to receive it. Every playTo* method goes through add, which rejects a reused id.
 * encode finds a payload's entry by type id and writes it into a fresh buffer. handle looks the id
 * up, drops unknown or wrong-side payloads, decodes the rest and queues the handler on the
 * context.
 */
package garnevex.platform;

import io.netty.buffer.Unpooled;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import garnevex.GarneVex;
import garnevex.compat.codec.CustomPacketPayload;
import garnevex.compat.codec.RegistryFriendlyByteBuf;
import garnevex.compat.codec.StreamCodec;
import garnevex.network.MOPayloads;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_5455;

import org.jetbrains.annotations.Nullable;

/**
 * Collects packet codecs and handlers during the registration pass.
 */
public final class Payloads implements PayloadRegistrar {

	public static final Payloads INSTANCE = new Payloads();

	public record Entry<T extends CustomPacketPayload>(
			CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
			BiConsumer<T, PacketContext> handler,
			boolean toClient,
			boolean toServer) {
	}

	/**
	 * Insertion order is kept, so entries() yields payloads in the order they were registered.
	 */
	private final Map<class_2960, Entry<?>> entries = new LinkedHashMap<>();

	private Payloads() {
	}

	/** Registers the Matter Overdrive payloads. Idempotent. */
	public static synchronized void registerAll() {
		// The emptiness check turns later calls into no-ops, and synchronized stops two threads
		// from both finding the map empty and registering twice.
		if (INSTANCE.entries.isEmpty()) {
			MOPayloads.register(INSTANCE);
			INSTANCE.playToClient(PlayerDataSync.SyncPayload.TYPE, PlayerDataSync.SyncPayload.CODEC,
					PlayerDataSync::receive);
		}
	}

	public Collection<Entry<?>> entries() {
		return entries.values();
	}

	@Nullable
	public Entry<?> entry(class_2960 id) {
		return entries.get(id);
	}

	private <T extends CustomPacketPayload> Payloads add(
			CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
			BiConsumer<T, PacketContext> handler,
			boolean toClient,
			boolean toServer) {
		// A second payload with the same id makes put return the earlier entry, so duplicates
		// throw here.
		if (entries.put(type.id(), new Entry<>(type, codec, handler, toClient, toServer)) != null) {
			throw new IllegalStateException("Payload registered twice: " + type.id());
		}
		return this;
	}

	@Override
	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, PacketContext> handler) {
		return add(type, codec, handler, true, false);
	}

	@Override
	public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, PacketContext> handler) {
		return add(type, codec, handler, true, true);
	}

	@Override
	public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, PacketContext> handler) {
		return add(type, codec, handler, false, true);
	}

	public <T extends CustomPacketPayload> class_2540 encode(T payload, class_5455 registries) {
		@SuppressWarnings("unchecked")
		Entry<T> entry = (Entry<T>) entries.get(payload.type().id());
		if (entry == null) {
			throw new IllegalStateException("Unregistered payload " + payload.type().id());
		}
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries);
		entry.codec().encode(buf, payload);
		return buf;
	}

	@SuppressWarnings("unchecked")
	public <T extends CustomPacketPayload> void handle(class_2960 id, class_2540 bytes,
			class_5455 registries, PacketContext context, boolean onClient) {
		Entry<?> entry = entries.get(id);
		// Example: a payload registered with playToServer has toClient false, so receiving it with
		// onClient true logs a warning and returns before any decoding.
		if (entry == null || (onClient ? !entry.toClient() : !entry.toServer())) {
			GarneVex.LOGGER.warn("Dropped payload {} sent to the {}", id, onClient ? "client" : "server");
			return;
		}
		Entry<T> typed = (Entry<T>) entry;
		T payload = typed.codec().decode(new RegistryFriendlyByteBuf(bytes, registries));
		// Decoding happens right away in the caller, but the handler only runs once the context
		// runs the queued work.
		context.enqueueWork(() -> typed.handler().accept(payload, context));
	}
}
