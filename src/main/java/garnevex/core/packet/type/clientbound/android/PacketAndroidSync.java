package garnevex.core.packet.type.clientbound.android;

import java.util.function.Supplier;

import garnevex.core.capability.types.android.AndroidData;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;
import garnevex.core.packet.type.clientbound.PacketBarrierMethods;
import garnevex.registry.AttachmentRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

/**
 * The android state (as saved, with the running shield and cloak and the cooldowns) and energy of a player, sent to
 * its own client so the HUD, the ability wheel and client movement read the server's values.
 */
public class PacketAndroidSync extends AbstractOverdrivePacket<PacketAndroidSync> {
    private final int entityId;
    private final CompoundTag data;
    private final int energy;

    public PacketAndroidSync(int entityId, CompoundTag data, int energy) {
        this.entityId = entityId;
        this.data = data;
        this.energy = energy;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf outBuffer) {
        outBuffer.writeVarInt(entityId);
        outBuffer.writeNbt(data);
        outBuffer.writeVarInt(energy);
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx) {
        ctx.get().enqueueWork(() -> {
            // An entity that is not loaded on this client, or is no player, is skipped.
            Player local = ctx.get().player();
            if (local != null && local.level().getEntity(entityId) instanceof Player holder) {
                AndroidData android = holder.getData(AttachmentRegistry.ANDROID_DATA);
                boolean wasTurning = android.isTurning();
                android.deserializeNBT(holder.registryAccess(), data);
                if (!wasTurning && android.isTurning()) PacketBarrierMethods.handleTransformationStarted();
                holder.getData(AttachmentRegistry.ANDROID_ENERGY).setEnergy(energy);
            }
        });
        return true;
    }

    public static PacketAndroidSync decode(RegistryFriendlyByteBuf inBuffer) {
        return new PacketAndroidSync(inBuffer.readVarInt(), inBuffer.readNbt(), inBuffer.readVarInt());
    }
}
