/*
 * Carries one property change for a machine from a client to the server: position, property index
 * and the new value as an NBT tag. decode reads the fields in the order encode writes them. The
 * server applies the change through the machine's property manager only for a player in reach of a
 * GenericMachineTile.
 */
package garnevex.core.packet.type.serverbound;

import java.util.function.Supplier;

import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;
import garnevex.core.tile.types.GenericMachineTile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * A machine setting changed in a screen: the client asks the server to set one property of the
 * machine at {@code pos}.
 */
public class PacketSetTileProperty extends AbstractOverdrivePacket<PacketSetTileProperty> {
    private final BlockPos pos;
    private final int index;
    private final Tag value;

    public PacketSetTileProperty(BlockPos pos, int index, Tag value) {
        this.pos = pos;
        this.index = index;
        this.value = value;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeVarInt(index);
        // Wrapping the value under "v" lets any tag type travel as one compound; decode reads it
        // back by the same key.
        CompoundTag wrapper = new CompoundTag();
        wrapper.put("v", value);
        buf.writeNbt(wrapper);
    }

    public static PacketSetTileProperty decode(RegistryFriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        int index = buf.readVarInt();
        return new PacketSetTileProperty(pos, index, buf.readNbt().get("v"));
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx) {
        PacketContext context = ctx.get();
        // The check and the change run inside the queued work, not in the handler itself.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Only a player who could use the machine may change it.
            if (player == null || !player.canInteractWithBlock(pos, 4.0)) {
                return;
            }
            // A position with no machine, or with some other block entity, is ignored without
            // reply.
            if (player.level().getBlockEntity(pos) instanceof GenericMachineTile tile) {
                tile.getPropertyManager().setFromClient(index, value, player.level().registryAccess());
            }
        });
        return true;
    }
}
