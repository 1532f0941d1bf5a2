/*
 * Carries the index of the dialog option the player picked to the server, as one VarInt. On
 * arrival, queued work looks up the sender's Conversation and calls choose with the index. A
 * negative index ends the conversation instead. If there is no sender or no active conversation,
 * the packet does nothing.
 */
package garnevex.core.packet.type.serverbound.dialog;

import java.util.function.Supplier;

import garnevex.common.dialog.Conversation;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sent client-to-server when the player chooses an option in the dialog screen.
 * The server advances the player's active {@link Conversation}.
 */
public class PacketDialogChoose extends AbstractOverdrivePacket<PacketDialogChoose>
{
    private final int option;

    public PacketDialogChoose(int option)
    {
        this.option = option;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf buf)
    {
        buf.writeVarInt(option);
    }

    public static PacketDialogChoose decode(RegistryFriendlyByteBuf buf)
    {
        return new PacketDialogChoose(buf.readVarInt());
    }

    @Override
    public boolean handle(Supplier<PacketContext> contextSupplier)
    {
        PacketContext ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            // Any negative value, for example -1, is checked before the lookup, so
            // Conversation.end is called without first fetching an active Conversation.
            if (option < 0)
            {
                Conversation.end(player);
                return;
            }

            Conversation conversation = Conversation.of(player);
            if (conversation != null)
            {
                conversation.choose(option);
            }
        });
        return true;
    }
}
