/*
 * Asks the server to switch the sending player's android ability to the one named by the perk
 * string, which travels as a single UTF string. The change runs as queued work and is skipped when
 * the context has no sending player.
 */
package garnevex.core.packet.type.serverbound.android;

import java.util.function.Supplier;

import garnevex.core.android.AndroidAbilities;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;

import net.minecraft.network.RegistryFriendlyByteBuf;

public class PacketAndroidChangeAbility extends AbstractOverdrivePacket<PacketAndroidChangeAbility>
{
    private final String perk;

    public PacketAndroidChangeAbility(String perk)
    {
        this.perk = perk;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf outBuffer)
    {
        outBuffer.writeUtf(perk);
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx)
    {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getSender() != null)
            {
                // The perk string is passed on exactly as received; AndroidAbilities.changeAbility
                // is what interprets it.
                AndroidAbilities.changeAbility(ctx.get().getSender(), perk);
            }
        });
        return true;
    }

    public static PacketAndroidChangeAbility decode(RegistryFriendlyByteBuf inBuffer)
    {
        return new PacketAndroidChangeAbility(inBuffer.readUtf());
    }
}
