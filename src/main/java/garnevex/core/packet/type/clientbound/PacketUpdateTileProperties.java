package garnevex.core.packet.type.clientbound;

import java.util.function.Supplier;

import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;
import garnevex.core.tile.types.GenericMachineTile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

/**
 * Sends the changed properties of one machine (property index to value) to the clients watching it.
 */
public class PacketUpdateTileProperties extends AbstractOverdrivePacket<PacketUpdateTileProperties> {
    private final BlockPos pos;
    private final CompoundTag values;

    public PacketUpdateTileProperties(BlockPos pos, CompoundTag values) {
        this.pos = pos;
        this.values = values;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeNbt(values);
    }

    public static PacketUpdateTileProperties decode(RegistryFriendlyByteBuf buf) {
        return new PacketUpdateTileProperties(buf.readBlockPos(), buf.readNbt());
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx) {
        PacketContext context = ctx.get();
        context.enqueueWork(() -> {
            Player player = context.player();
            // On the client the context's player is the local one, whose level holds the machine.
            if (player != null && player.level().getBlockEntity(pos) instanceof GenericMachineTile tile) {
                tile.getPropertyManager().loadAll(values, player.level().registryAccess());
            }
        });
        return true;
    }
}
