/*
 * Carries a whole Galaxy to the client. encode serializes it with writeToBuffer, and decode builds
 * an empty Galaxy and fills it with readFromBuffer. handle then queues GalaxyClient.setGalaxy
 * through the context's enqueueWork, so the received galaxy replaces the client's one as queued
 * work.
 */
package garnevex.core.packet.type.clientbound.starmap;

import java.util.function.Supplier;

import garnevex.common.starmap.Galaxy;
import garnevex.common.starmap.GalaxyClient;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;

import net.minecraft.network.RegistryFriendlyByteBuf;

public class PacketUpdateGalaxy extends AbstractOverdrivePacket<PacketUpdateGalaxy>
{
    private final Galaxy galaxy;

    public PacketUpdateGalaxy(Galaxy galaxy)
    {
        this.galaxy = galaxy;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf outBuffer)
    {
        galaxy.writeToBuffer(outBuffer);
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx)
    {
        ctx.get().enqueueWork(() -> GalaxyClient.setGalaxy(galaxy));
        return true;
    }

    public static PacketUpdateGalaxy decode(RegistryFriendlyByteBuf inBuffer)
    {
        // Filling in place works only if readFromBuffer consumes exactly the bytes that
        // writeToBuffer produced, in the same order.
        Galaxy galaxy = new Galaxy();
        galaxy.readFromBuffer(inBuffer);
        return new PacketUpdateGalaxy(galaxy);
    }
}
