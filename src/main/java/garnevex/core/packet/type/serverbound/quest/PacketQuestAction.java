/*
 * Sends a quest identifier and an action code to the server, which abandons or tries to complete
 * that quest for the sender as queued work. The identifier is written first and the action VarInt
 * second, and decode reads them back in that order.
 */
package garnevex.core.packet.type.serverbound.quest;

import java.util.function.Supplier;

import garnevex.common.quest.ActiveQuest;
import garnevex.common.quest.Quests;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Client → server: a player action aimed at one active quest, either {@link #COMPLETE}
 * or {@link #ABANDON}. The server re-checks completion before completing the quest.
 */
public class PacketQuestAction extends AbstractOverdrivePacket<PacketQuestAction>
{
    /**
     * Action codes are plain ints on the wire, so decode accepts any value, not just these two.
     */
    public static final int COMPLETE = 0;
    public static final int ABANDON = 1;

    private final Identifier quest;
    private final int action;

    public PacketQuestAction(Identifier quest, int action)
    {
        this.quest = quest;
        this.action = action;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf buf)
    {
        buf.writeIdentifier(quest);
        buf.writeVarInt(action);
    }

    public static PacketQuestAction decode(RegistryFriendlyByteBuf buf)
    {
        return new PacketQuestAction(buf.readIdentifier(), buf.readVarInt());
    }

    @Override
    public boolean handle(Supplier<PacketContext> contextSupplier)
    {
        PacketContext ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // Only ABANDON is tested. COMPLETE and any unrecognised code fall through to the
            // completion path below.
            if (action == ABANDON)
            {
                Quests.abandon(player, quest);
                return;
            }
            ActiveQuest active = Quests.of(player).get(quest);
            // Completion needs the quest to be active for the sender and Quests.canComplete to
            // agree. Otherwise nothing happens, for example for a quest id the player never took.
            if (active != null && Quests.canComplete(player, active)) Quests.complete(player, active);
        });
        return true;
    }
}
