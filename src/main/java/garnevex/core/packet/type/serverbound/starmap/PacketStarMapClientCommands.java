/*
 * Carries a star map screen's zoom level, destination and an optional position from client to
 * server. The handler applies them to the star map block entity at pos, but only when the sender
 * is close enough. encode and decode must write and read the fields in the same order so the
 * stream lines up.
 */
package garnevex.core.packet.type.serverbound.starmap;

import java.util.function.Supplier;

import garnevex.common.starmap.GalacticPosition;
import garnevex.common.tile.TileStarMap;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class PacketStarMapClientCommands extends AbstractOverdrivePacket<PacketStarMapClientCommands> {
    private final BlockPos pos;
    private final int zoomLevel;
    private final GalacticPosition destination;
    /**
     * Optional: the three-argument constructor leaves it null, and the wire format marks whether
     * it is present with a boolean.
     */
    private final GalacticPosition position;

    public PacketStarMapClientCommands(BlockPos pos, int zoomLevel, GalacticPosition destination) {
        this(pos, zoomLevel, destination, null);
    }

    public PacketStarMapClientCommands(BlockPos pos, int zoomLevel, GalacticPosition destination, GalacticPosition position) {
        this.pos = pos;
        this.zoomLevel = zoomLevel;
        this.destination = destination;
        this.position = position;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(pos);
        buf.writeVarInt(zoomLevel);
        destination.write(buf);
        // The presence flag is written before the optional position so decode knows whether to
        // read one. destination has no such flag, so a null destination throws here.
        buf.writeBoolean(position != null);

        if (position != null) {
            position.write(buf);
        }
    }

    public static PacketStarMapClientCommands decode(RegistryFriendlyByteBuf buf) {

        BlockPos pos = buf.readBlockPos();
        int zoom = buf.readVarInt();
        GalacticPosition destination = GalacticPosition.read(buf);
        // The flag is read only after pos, zoom and destination are already consumed, which
        // matches the order encode wrote them in.
        return new PacketStarMapClientCommands(pos, zoom, destination, buf.readBoolean() ? GalacticPosition.read(buf) : null);
    }

    @Override
    public boolean handle(Supplier<PacketContext> contextSupplier) {
        PacketContext ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player != null) {
                // A squared distance below 64 means the player is less than 8 blocks from the
                // block's centre; farther requests are dropped silently.
                if (player.distanceToSqr(Vec3.atCenterOf(this.pos)) < 64.0) {
                    if (player.level().getBlockEntity(this.pos) instanceof TileStarMap map) {
                        map.setFromScreen(zoomLevel, destination, position);
                    }
                }
            }
        });
        return true;
    }
}
