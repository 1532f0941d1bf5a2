/*
 * Sends one tick count to the client as a VarInt. Handle defers
 * PacketBarrierMethods.handlePacketAndroidGlitch through enqueueWork and returns true.
 */
package garnevex.core.packet.type.clientbound.android;

import java.util.function.Supplier;

import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;
import garnevex.core.packet.type.clientbound.PacketBarrierMethods;

import net.minecraft.network.RegistryFriendlyByteBuf;

public class PacketAndroidGlitch extends AbstractOverdrivePacket<PacketAndroidGlitch> {
    private final int ticks;

    public PacketAndroidGlitch(int ticks) {
        this.ticks = ticks;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf outBuffer) {
        // As a VarInt, counts from 0 to 127 take one byte, and a negative value takes the full
        // five bytes.
        outBuffer.writeVarInt(ticks);
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx) {
        ctx.get().enqueueWork(() -> PacketBarrierMethods.handlePacketAndroidGlitch(ticks));
        return true;
    }

    public static PacketAndroidGlitch decode(RegistryFriendlyByteBuf inBuffer) {
        return new PacketAndroidGlitch(inBuffer.readVarInt());
    }
}
