/*
 * Pushes each player-data value in MOAttachments.ALL from the server to clients as one
 * SyncPayload. The payload carries the data id, the holder's entity number and the bytes the
 * data's own sync writer produced. sync sends to the holder first and then to every other player
 * the chunk map reports as watching them, while startTracking sends a holder's data to a single
 * newcomer. On the client, receive resolves the id and the entity, feeds the bytes to the sync
 * reader along with the current value, and stores the result.
 */
package garnevex.platform;

import io.netty.buffer.Unpooled;

import garnevex.compat.codec.CustomPacketPayload;
import garnevex.compat.codec.RegistryFriendlyByteBuf;
import garnevex.compat.codec.StreamCodec;
import garnevex.init.MOAttachments;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * {@link PlayerData#sync} support: the data is written with the data's own codec into a small
 * server-to-client packet.
 */
public final class PlayerDataSync {

	private PlayerDataSync() {
	}

	public record SyncPayload(class_2960 data, int entity, byte[] bytes) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<SyncPayload> TYPE = new CustomPacketPayload.Type<>(
				new class_2960("garnevex", "player_data"));
		/**
		 * Fields are written as id, entity number, then bytes, and the reader must take them back
		 * in that same order.
		 */
		public static final StreamCodec<class_2540, SyncPayload> CODEC = StreamCodec.of(
				(buf, payload) -> {
					buf.method_10812(payload.data());
					buf.method_10804(payload.entity());
					buf.method_10813(payload.bytes());
				},
				buf -> new SyncPayload(buf.method_10810(), buf.method_10816(), buf.method_10795()));

		@Override
		public Type<SyncPayload> type() {
			return TYPE;
		}
	}

	/** Sends all player data of {@code player} to them and to nearby players tracking them. */
	public static void syncAll(class_3222 player) {
		for (PlayerData<?> data : MOAttachments.ALL) {
			sync(player, data, true);
		}
	}

	/** Sends {@code tracked}'s data to a player who just started tracking them. */
	public static void startTracking(class_1297 tracked, class_3222 to) {
		// Only player entities are synced; any other tracked entity is ignored.
		if (tracked instanceof class_1657 holder) {
			for (PlayerData<?> data : MOAttachments.ALL) {
				send(holder, to, data, true);
			}
		}
	}

	public static <T extends INBTSerializable<class_2487>> void sync(class_3222 player, PlayerData<T> data,
			boolean initial) {
		send(player, player, data, initial);
		// Every player watching the holder's chunk is sent the data; the player is excluded here
		// because they already got it above.
		for (class_3222 tracking : player.method_51469().method_14178().field_17254
				.method_17210(player.method_31476(), false)) {
			if (tracking != player) {
				send(player, tracking, data, initial);
			}
		}
	}

	private static <T extends INBTSerializable<class_2487>> void send(class_1657 holder, class_3222 to,
			PlayerData<T> data, boolean initial) {
		// Nothing is sent when the data's sync policy excludes this recipient or the recipient
		// cannot receive this payload type.
		if (!data.sync().sendToPlayer(holder, to) || !Platform.INSTANCE.canSend(to, SyncPayload.TYPE)) {
			return;
		}
		RegistryFriendlyByteBuf buf =
				new RegistryFriendlyByteBuf(Unpooled.buffer(), to.method_37908().method_30349());
		data.sync().write(buf, data.get(holder), initial);
		// Copying exactly the readable bytes keeps the payload free of the buffer's unused
		// capacity.
		byte[] bytes = new byte[buf.readableBytes()];
		buf.readBytes(bytes);
		Platform.INSTANCE.sendToPlayer(to, new SyncPayload(data.id(), holder.method_5628(), bytes));
	}

	@SuppressWarnings("unchecked")
	static <T extends INBTSerializable<class_2487>> void receive(SyncPayload payload, PacketContext context) {
		PlayerData<T> data = null;
		// There is no break, so if two entries shared an id the last one would win.
		for (PlayerData<?> each : MOAttachments.ALL) {
			if (each.id().equals(payload.data())) {
				data = (PlayerData<T>) each;
			}
		}
		class_1657 clientPlayer = context.player();
		if (data == null || clientPlayer == null) {
			return;
		}
		class_1297 entity = clientPlayer.method_37908().method_8469(payload.entity());
		if (!(entity instanceof class_1657 holder)) {
			return;
		}
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(payload.bytes()),
				clientPlayer.method_37908().method_30349());
		PlayerDataStore store = Platform.INSTANCE.playerData(holder);
		T previous = store.get(data);
		T read = data.sync().read(holder, buf, previous);
		// The reader may update previous in place and return it, or return a new value, which then
		// replaces the old one in the store.
		if (read != previous) {
			store.set(data, read);
		}
	}
}
