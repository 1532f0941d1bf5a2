/*
 * Carries an entity id and a cloaked flag from server to client. Encode writes them and decode
 * reads them back in the same order. Handle queues a call to
 * PacketBarrierMethods.handlePacketAndroidCloak through the context's enqueueWork instead of
 * running it on the calling thread, then reports the packet as handled.
 */
package garnevex.core.packet.type.clientbound.android;

import java.util.function.Supplier;

import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;
import garnevex.core.packet.type.clientbound.PacketBarrierMethods;

import net.minecraft.network.RegistryFriendlyByteBuf;

public class PacketAndroidCloak extends AbstractOverdrivePacket<PacketAndroidCloak> {
    private final int entityId;
    private final boolean cloaked;

    public PacketAndroidCloak(int entityId, boolean cloaked) {
        this.entityId = entityId;
        this.cloaked = cloaked;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf outBuffer) {
        outBuffer.writeVarInt(entityId);
        outBuffer.writeBoolean(cloaked);
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx) {
        ctx.get().enqueueWork(() -> PacketBarrierMethods.handlePacketAndroidCloak(entityId, cloaked));
        return true;
    }

    public static PacketAndroidCloak decode(RegistryFriendlyByteBuf inBuffer) {
        // Java evaluates arguments left to right, so the id is read before the flag, matching the
        // order encode wrote them.
        return new PacketAndroidCloak(inBuffer.readVarInt(), inBuffer.readBoolean());
    }
}
