/*
 * Sends a perk name from the client. The server looks the name up in IAndroidPerk.PERKS and
 * switches the perk only for an android player who owns it and only if the perk can be toggled,
 * then requests an update.
 */
package garnevex.core.packet.type.serverbound.android;

import java.util.function.Supplier;

import garnevex.core.android.api.perk.IAndroidPerk;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;
import garnevex.registry.AttachmentRegistry;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * Asks the server to switch the named perk of the sending player on or off; only an owned perk
 * that can be toggled is switched.
 */
public class PacketAndroidPerkToggle extends AbstractOverdrivePacket<PacketAndroidPerkToggle>
{
    private final String perk;

    public PacketAndroidPerkToggle(String perk)
    {
        this.perk = perk;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf outBuffer)
    {
        outBuffer.writeUtf(perk);
    }

    public static PacketAndroidPerkToggle decode(RegistryFriendlyByteBuf inBuffer)
    {
        return new PacketAndroidPerkToggle(inBuffer.readUtf());
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx)
    {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            IAndroidPerk toggled = IAndroidPerk.PERKS.get(perk);
            // A missing sender, an unknown name or a perk that cannot be toggled drops the packet
            // before the player's android data is read.
            if (player == null || toggled == null || !toggled.canBeToggled()) return;
            AttachmentRegistry.android(player).ifPresent(android -> {
                if (android.isAndroid() && android.getPerkManager().hasPerk(toggled))
                {
                    // togglePerk takes the raw name string, the same key that found the perk in
                    // PERKS.
                    android.getPerkManager().togglePerk(perk);
                    // Called only after an actual toggle, so a rejected packet requests no update.
                    android.requestUpdate();
                }
            });
        });
        return true;
    }
}
