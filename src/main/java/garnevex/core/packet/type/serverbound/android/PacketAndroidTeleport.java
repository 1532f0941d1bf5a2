/*
 * Carries a target position from a client to the server as three doubles. decode reads them in the
 * same x, y, z order that encode writes them. handle puts the work on the context's queue, and
 * there the position goes to AndroidAbilities.teleport for the sending player.
 */
package garnevex.core.packet.type.serverbound.android;

import java.util.function.Supplier;

import garnevex.core.android.AndroidAbilities;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Asks the server to teleport the sending android to the target the client aimed at; the server
 * checks the perk, cooldown, energy, range and free space again.
 */
public class PacketAndroidTeleport extends AbstractOverdrivePacket<PacketAndroidTeleport>
{
    private final double x;
    private final double y;
    private final double z;

    public PacketAndroidTeleport(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf outBuffer)
    {
        outBuffer.writeDouble(x);
        outBuffer.writeDouble(y);
        outBuffer.writeDouble(z);
    }

    public static PacketAndroidTeleport decode(RegistryFriendlyByteBuf inBuffer)
    {
        // Java evaluates constructor arguments left to right, so the three reads fill x, y and z
        // in the order encode wrote them.
        return new PacketAndroidTeleport(inBuffer.readDouble(), inBuffer.readDouble(), inBuffer.readDouble());
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx)
    {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sender there is no player to move, so the queued task does nothing.
            if (player != null)
            {
                AndroidAbilities.teleport(player, new Vec3(x, y, z));
            }
        });
        return true;
    }
}
