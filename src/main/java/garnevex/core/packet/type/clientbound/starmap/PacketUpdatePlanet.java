/*
 * Sends one Planet to the client together with the GalacticPosition that locates it, so
 * GalaxyClient.updatePlanet can put it in place. The public constructor derives the position from
 * the planet itself. decode uses the private constructor with a position read off the wire. The
 * wire order is position first, then planet data, and encode and decode must keep that order
 * matched.
 */
package garnevex.core.packet.type.clientbound.starmap;

import java.util.function.Supplier;

import garnevex.common.starmap.GalacticPosition;
import garnevex.common.starmap.GalaxyClient;
import garnevex.common.starmap.Planet;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;

import net.minecraft.network.RegistryFriendlyByteBuf;

public class PacketUpdatePlanet extends AbstractOverdrivePacket<PacketUpdatePlanet>
{
    private final GalacticPosition position;
    private final Planet planet;

    public PacketUpdatePlanet(Planet planet)
    {
        this(new GalacticPosition(planet), planet);
    }

    private PacketUpdatePlanet(GalacticPosition position, Planet planet)
    {
        this.position = position;
        this.planet = planet;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf outBuffer)
    {
        position.write(outBuffer);
        planet.writeToBuffer(outBuffer);
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx)
    {
        ctx.get().enqueueWork(() -> GalaxyClient.updatePlanet(position, planet));
        return true;
    }

    public static PacketUpdatePlanet decode(RegistryFriendlyByteBuf inBuffer)
    {
        GalacticPosition position = GalacticPosition.read(inBuffer);
        // An empty Planet is filled from the bytes that follow the position.
        Planet planet = new Planet();
        planet.readFromBuffer(inBuffer);
        return new PacketUpdatePlanet(position, planet);
    }
}
