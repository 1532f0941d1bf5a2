/*
 * Sends an entity id and an int bitmask of visual flags to the client, both as VarInts. Handle
 * queues PacketBarrierMethods.handlePacketAndroidVisuals with both values.
 */
package garnevex.core.packet.type.clientbound.android;

import java.util.function.Supplier;

import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;
import garnevex.core.packet.type.clientbound.PacketBarrierMethods;

import net.minecraft.network.RegistryFriendlyByteBuf;

public class PacketAndroidVisuals extends AbstractOverdrivePacket<PacketAndroidVisuals> {
    /**
     * Each flag is a distinct power of two, so flags can be OR-ed into one mask without overlap;
     * for example HEAD | ARMS gives 12.
     */
    public static final int SPINE = 1;
    public static final int SHIELD = 2;
    public static final int HEAD = 4;
    public static final int ARMS = 8;
    public static final int LEGS = 16;
    public static final int CHEST = 32;
    public static final int RANGED_SHIFT = 4;

    private final int entityId;
    /**
     * Mask built from the flag constants and sent as a single VarInt; SPINE | SHIELD | CHEST is
     * 35, which still fits in one byte.
     */
    private final int visuals;

    public PacketAndroidVisuals(int entityId, int visuals) {
        this.entityId = entityId;
        this.visuals = visuals;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf outBuffer) {
        outBuffer.writeVarInt(entityId);
        outBuffer.writeVarInt(visuals);
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx) {
        ctx.get().enqueueWork(() -> PacketBarrierMethods.handlePacketAndroidVisuals(entityId, visuals));
        return true;
    }

    public static PacketAndroidVisuals decode(RegistryFriendlyByteBuf inBuffer) {
        return new PacketAndroidVisuals(inBuffer.readVarInt(), inBuffer.readVarInt());
    }
}
