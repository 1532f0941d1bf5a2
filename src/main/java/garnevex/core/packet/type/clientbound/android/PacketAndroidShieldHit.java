/*
 * Sends an entity id and a three-float position to the client, written in the order id, x, y, z.
 * On arrival, handle queues PacketBarrierMethods.handlePacketAndroidShieldHit with the same four
 * values.
 */
package garnevex.core.packet.type.clientbound.android;

import java.util.function.Supplier;

import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;
import garnevex.core.packet.type.clientbound.PacketBarrierMethods;

import net.minecraft.network.RegistryFriendlyByteBuf;

public class PacketAndroidShieldHit extends AbstractOverdrivePacket<PacketAndroidShieldHit> {
    private final int entityId;
    private final float x;
    private final float y;
    private final float z;

    public PacketAndroidShieldHit(int entityId, float x, float y, float z) {
        this.entityId = entityId;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf outBuffer) {
        outBuffer.writeVarInt(entityId);
        // Each float is written as four bytes, so the payload after the VarInt id is always twelve
        // bytes.
        outBuffer.writeFloat(x);
        outBuffer.writeFloat(y);
        outBuffer.writeFloat(z);
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx) {
        ctx.get().enqueueWork(() -> PacketBarrierMethods.handlePacketAndroidShieldHit(entityId, x, y, z));
        return true;
    }

    public static PacketAndroidShieldHit decode(RegistryFriendlyByteBuf inBuffer) {
        // The three readFloat calls run left to right, so they fill x, y and z in the order encode
        // wrote them; reordering them would swap coordinates.
        return new PacketAndroidShieldHit(inBuffer.readVarInt(),
                inBuffer.readFloat(), inBuffer.readFloat(), inBuffer.readFloat());
    }
}
