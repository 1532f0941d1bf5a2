package garnevex.platform;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Data kept on each player under {@code id}, made by {@code factory}, saved with the player, copied on death and
 * sent to clients by {@code sync}.
 */
public record PlayerData<T extends INBTSerializable<CompoundTag>>(Identifier id, Supplier<T> factory, Sync<T> sync) {
    /** The player's value, made on first use. */
    public T get(Player player) {
        return Platform.INSTANCE.getData(player, this);
    }

    /** Who gets a holder's data, and how it is written and read. */
    public interface Sync<T> {
        /** Whether {@code to} is sent {@code holder}'s data. */
        boolean sendToPlayer(Player holder, ServerPlayer to);

        /** {@code initial} is true for a full sync (respawn, dimension change, tracking start). */
        void write(RegistryFriendlyByteBuf buf, T value, boolean initial);

        /** Reads into {@code previous} (null if the holder has none yet) or returns a new value. */
        T read(Player holder, RegistryFriendlyByteBuf buf, T previous);
    }
}
