/*
 * register must be called with the game event bus and registerPayload with the payload registrar.
 * Full syncs (login, respawn, dimension change, clone, start of tracking) pass initial true, while
 * sync() passes false. Each send encodes the value into a byte array, and the client matches the
 * data id and finds the holder by entity id. The client reads against the holder's current value
 * and stores the result only when a different object comes back.
 */
package garnevex.neoforge;

import io.netty.buffer.Unpooled;

import garnevex.init.MOAttachments;
import garnevex.platform.INBTSerializable;
import garnevex.platform.PlayerData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * NeoForge player data: pushes each {@link PlayerData} from server to client over one channel,
 * filtered and written per receiving player by that data's sync handler, and reads it back on the client.
 */
final class NeoForgePlayerData {
    private NeoForgePlayerData() {
    }

    /** One player's (filtered) data blob for one PlayerData type; {@code entity} is the holder's id. */
    record SyncPayload(Identifier data, int entity, byte[] bytes) implements CustomPacketPayload {
        static final Type<SyncPayload> TYPE =
                new Type<>(Identifier.fromNamespaceAndPath("garnevex", "player_data"));
        /**
         * The write and read sides must keep the same field order: identifier, varint entity id,
         * then byte array.
         */
        static final StreamCodec<FriendlyByteBuf, SyncPayload> CODEC =
                StreamCodec.of((buf, payload) -> {
                    buf.writeIdentifier(payload.data());
                    buf.writeVarInt(payload.entity());
                    buf.writeByteArray(payload.bytes());
                }, buf -> new SyncPayload(buf.readIdentifier(), buf.readVarInt(), buf.readByteArray()));

        @Override
        public Type<SyncPayload> type() {
            return TYPE;
        }
    }

    static void register(IEventBus game) {
        // Full sync for the player and others in its level:
        game.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                syncAll(player);
            }
        });
        game.addListener((PlayerEvent.PlayerRespawnEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                syncAll(player);
            }
        });
        game.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                syncAll(player);
            }
        });
        game.addListener((PlayerEvent.Clone event) -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                syncAll(player);
            }
        });
        // Send a tracked player's data to a player that just started tracking it:
        game.addListener((PlayerEvent.StartTracking event) -> {
            // The target is the entity being tracked and the entity is the newly tracking player,
            // so only that player receives data here, and only when the target is a player.
            if (event.getTarget() instanceof Player holder && event.getEntity() instanceof ServerPlayer to) {
                for (PlayerData<?> data : MOAttachments.ALL) {
                    send(holder, to, data, true);
                }
            }
        });
    }

    static void registerPayload(PayloadRegistrar registrar) {
        // optional() means clients without this channel can still connect. send() skips them
        // through its hasChannel check.
        registrar.optional().playToClient(SyncPayload.TYPE, SyncPayload.CODEC, NeoForgePlayerData::receive);
    }

    private static void syncAll(ServerPlayer player) {
        for (PlayerData<?> data : MOAttachments.ALL) {
            // To self, then to every other player in the level; send() applies the data's filter.
            send(player, player, data, true);
            // Every other player in the same level is a candidate, not just those tracking this
            // player; the data's sendToPlayer filter decides who actually receives it.
            for (ServerPlayer tracking : player.level().players()) {
                if (tracking != player) {
                    send(player, tracking, data, true);
                }
            }
        }
    }

    /** Pushes one player's data to itself and every other player in its level, per that data's sync filter. */
    static <T extends INBTSerializable<CompoundTag>> void sync(ServerPlayer player, PlayerData<T> data) {
        // This is the only call that passes initial false; what that changes is up to the data's
        // sync write.
        send(player, player, data, false);
        for (ServerPlayer tracking : player.level().players()) {
            if (tracking != player) {
                send(player, tracking, data, false);
            }
        }
    }

    private static <T extends INBTSerializable<CompoundTag>> void send(Player holder, ServerPlayer to,
                                                                       PlayerData<T> data, boolean initial) {
        // Nothing is encoded when the receiver has no connection, lacks the channel, or is
        // rejected by the data's filter.
        if (to.connection == null || !to.connection.hasChannel(SyncPayload.TYPE) ||
                !data.sync().sendToPlayer(holder, to)) {
            return;
        }
        // The buffer uses the receiver's registry access, and its readable bytes are copied into
        // an exact-size array; for example, 12 written bytes give a 12-byte payload.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), to.registryAccess());
        data.sync().write(buf, data.get(holder), initial);
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        // holder.getId() is the entity's network id, which the client uses to find the holder in
        // its own level.
        PacketDistributor.sendToPlayer(to, new SyncPayload(data.id(), holder.getId(), bytes));
    }

    private static void receive(SyncPayload payload, IPayloadContext context) {
        for (PlayerData<?> data : MOAttachments.ALL) {
            // There is no break, so every PlayerData with a matching id reads the payload, and an
            // unknown id is silently ignored.
            if (data.id().equals(payload.data())) {
                read(payload, context.player(), data);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends INBTSerializable<CompoundTag>> void read(SyncPayload payload, Player clientPlayer,
                                                                       PlayerData<T> data) {
        // The payload is dropped if the holder entity is not loaded on the client or is not a
        // player.
        if (!(clientPlayer.level().getEntity(payload.entity()) instanceof Player holder)) {
            return;
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(payload.bytes()),
                clientPlayer.registryAccess());
        AttachmentType<NeoForgePlatform.SerializableData<T>> type = NeoForgePlatform.type(data);
        // previous is null when the holder has no attachment yet, which leaves the sync read to
        // create a value.
        T previous = holder.hasData(type) ? holder.getData(type).value : null;
        T read = data.sync().read(holder, buf, previous);
        // The check compares references, so a read that updated previous in place stores nothing,
        // while a new object replaces the attachment.
        if (read != previous) {
            holder.setData(type, new NeoForgePlatform.SerializableData<>(read));
        }
    }
}
