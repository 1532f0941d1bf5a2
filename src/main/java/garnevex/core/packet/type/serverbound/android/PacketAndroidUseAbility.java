/*
 * Tells the server that the sending player triggers their android ability. The packet has no
 * payload: encode writes nothing and decode just makes a new instance. The only information it
 * carries is that it arrived and who sent it.
 */
package garnevex.core.packet.type.serverbound.android;

import java.util.function.Supplier;

import garnevex.core.android.AndroidAbilities;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;

import net.minecraft.network.RegistryFriendlyByteBuf;

public class PacketAndroidUseAbility extends AbstractOverdrivePacket<PacketAndroidUseAbility>
{
    @Override
    public void encode(RegistryFriendlyByteBuf outBuffer)
    {
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx)
    {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getSender() != null)
            {
                AndroidAbilities.useAbility(ctx.get().getSender());
            }
        });
        return true;
    }

    public static PacketAndroidUseAbility decode(RegistryFriendlyByteBuf inBuffer)
    {
        return new PacketAndroidUseAbility();
    }
}
