package garnevex.core.packet.type.serverbound.android;

import java.util.function.Supplier;

import garnevex.core.android.PerkUnlocking;
import garnevex.core.android.api.perk.IAndroidPerk;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;
import garnevex.registry.AttachmentRegistry;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * Asks the server to buy the next level of the named perk for the sending player; the purchase
 * rules are those of {@link PerkUnlocking#tryBuy}, checked again on the server.
 */
public class PacketAndroidPerkAttemptBuy extends AbstractOverdrivePacket<PacketAndroidPerkAttemptBuy>
{
    private final String perk;

    public PacketAndroidPerkAttemptBuy(String perk)
    {
        this.perk = perk;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf outBuffer)
    {
        outBuffer.writeUtf(perk);
    }

    public static PacketAndroidPerkAttemptBuy decode(RegistryFriendlyByteBuf inBuffer)
    {
        return new PacketAndroidPerkAttemptBuy(inBuffer.readUtf());
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx)
    {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // An unknown perk name is ignored.
            IAndroidPerk wanted = IAndroidPerk.PERKS.get(perk);
            if (player != null && wanted != null)
            {
                AttachmentRegistry.android(player).ifPresent(android -> PerkUnlocking.tryBuy(player, android, wanted));
            }
        });
        return true;
    }
}
