/*
 * Replaces the client's list of travel events with the list sent in the packet. The list is framed
 * as a VarInt count followed by each event's own encoding. handle swaps the contents in queued
 * work.
 */
package garnevex.core.packet.type.clientbound.starmap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import garnevex.common.starmap.GalaxyClient;
import garnevex.common.starmap.TravelEvent;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;

import net.minecraft.network.RegistryFriendlyByteBuf;

public class PacketUpdateTravelEvents extends AbstractOverdrivePacket<PacketUpdateTravelEvents>
{
    private final List<TravelEvent> events;

    public PacketUpdateTravelEvents(List<TravelEvent> events)
    {
        // The list is copied, so later changes to the caller's list do not alter what gets
        // encoded.
        this.events = new ArrayList<>(events);
    }

    @Override
    public void encode(RegistryFriendlyByteBuf buf)
    {
        buf.writeVarInt(events.size());
        for (TravelEvent event : events)
        {
            event.write(buf);
        }
    }

    public static PacketUpdateTravelEvents decode(RegistryFriendlyByteBuf buf)
    {
        int count = buf.readVarInt();
        List<TravelEvent> events = new ArrayList<>();

        for (int i = 0; i < count; i++)
        {
            events.add(TravelEvent.read(buf));
        }

        return new PacketUpdateTravelEvents(events);
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx)
    {
        ctx.get().enqueueWork(() -> {
            // If no galaxy has arrived yet, the events are dropped, not held for later. Clearing
            // before addAll makes the client list match the packet exactly, so a packet with a
            // count of 0 empties it.
            if (GalaxyClient.getGalaxy() != null)
            {
                GalaxyClient.getGalaxy().getTravelEvents().clear();
                GalaxyClient.getGalaxy().getTravelEvents().addAll(events);
            }
        });
        return true;
    }
}
