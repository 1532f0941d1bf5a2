/*
 * Syncs a single double, the rift key, from server to client. Handle stores it on DimensionalRifts
 * through the queued work.
 */
package garnevex.core.packet.type.clientbound.pylon;

import java.util.function.Supplier;

import garnevex.common.pylon.DimensionalRifts;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;

import net.minecraft.network.RegistryFriendlyByteBuf;

public class PacketRiftKey extends AbstractOverdrivePacket<PacketRiftKey> {
    private final double key;

    public PacketRiftKey(double key) {
        this.key = key;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf buf) {
        // Written as a full eight-byte double, so the client gets the exact value the server
        // holds.
        buf.writeDouble(key);
    }

    public static PacketRiftKey decode(RegistryFriendlyByteBuf buf) {
        return new PacketRiftKey(buf.readDouble());
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx) {
        // This assigns a static field rather than calling a method, so each packet simply
        // overwrites whatever key arrived before it.
        ctx.get().enqueueWork(() -> DimensionalRifts.clientRiftKey = key);
        return true;
    }
}
