/*
 * Sends the client a full snapshot of the player's quests. Each QuestView is written as id, key,
 * info map, objectives, two flags, xp and reward components, and each objective as index,
 * placeholder map and done flag. Both directions share writeMap and readMap for the
 * string-to-component maps. Decode must read fields in exactly the order encode writes them, since
 * nothing in the stream marks field boundaries. Handle queues ClientQuests.set with the whole
 * decoded list.
 */
package garnevex.core.packet.type.clientbound.quest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import garnevex.common.quest.ClientQuests;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;

/**
 * Sends a snapshot of the player's current quests to the client for display.
 */
public class PacketQuestSync extends AbstractOverdrivePacket<PacketQuestSync> {
    /**
     * Progress snapshot for a single objective.
     */
    public record ObjectiveView(int index, Map<String, Component> placeholders, boolean done) {
    }

    /**
     * Render-ready snapshot of one quest.
     */
    public record QuestView(Identifier id,
                            String key,
                            Map<String, Component> info,
                            List<ObjectiveView> objectives,
                            boolean complete,
                            boolean canComplete,
                            int xp,
                            List<Component> rewards) {
    }

    /**
     * The whole list is sent in one packet, so its size on the wire grows with every quest,
     * objective and map entry.
     */
    private final List<QuestView> quests;

    public PacketQuestSync(List<QuestView> quests) {
        this.quests = quests;
    }

    /**
     * Writes the entry count, then each key string followed by its component, so readMap can
     * rebuild the map without any field markers.
     */
    private static void writeMap(RegistryFriendlyByteBuf buf, Map<String, Component> map) {
        buf.writeVarInt(map.size());
        map.forEach((k, v) -> {
            buf.writeUtf(k);
            ComponentSerialization.STREAM_CODEC.encode(buf, v);
        });
    }

    /**
     * Reads the count written by writeMap, then that many key–component pairs into a new HashMap;
     * a repeated key replaces the earlier value.
     */
    private static Map<String, Component> readMap(RegistryFriendlyByteBuf buf) {
        int n = buf.readVarInt();
        Map<String, Component> map = new HashMap<>();
        for (int i = 0; i < n; i++)
            map.put(buf.readUtf(), ComponentSerialization.STREAM_CODEC.decode(buf));
        return map;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf buf) {
        // The quest count comes first; for 2 quests, decode loops twice and reads each full
        // QuestView layout in turn.
        buf.writeVarInt(quests.size());
        for (QuestView q : quests) {
            buf.writeIdentifier(q.id());
            buf.writeUtf(q.key());
            writeMap(buf, q.info());
            // Objectives are written as a count followed by index, placeholder map and done flag
            // for each one, which is the order decode's constructor call reads them in.
            buf.writeVarInt(q.objectives().size());
            for (ObjectiveView o : q.objectives()) {
                buf.writeVarInt(o.index());
                writeMap(buf, o.placeholders());
                buf.writeBoolean(o.done());
            }
            // These scalars follow the objectives and must keep this order: complete, canComplete,
            // xp.
            buf.writeBoolean(q.complete());
            buf.writeBoolean(q.canComplete());
            buf.writeVarInt(q.xp());
            // Rewards close each quest's record as a count followed by that many encoded
            // components.
            buf.writeVarInt(q.rewards().size());
            for (var r : q.rewards())
                ComponentSerialization.STREAM_CODEC.encode(buf, r);
        }
    }

    public static PacketQuestSync decode(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<QuestView> quests = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            Identifier id = buf.readIdentifier();
            String key = buf.readUtf();
            Map<String, Component> info = readMap(buf);
            int n = buf.readVarInt();
            List<ObjectiveView> objectives = new ArrayList<>(n);
            for (int j = 0; j < n; j++)
                objectives.add(new ObjectiveView(buf.readVarInt(), readMap(buf), buf.readBoolean()));
            boolean complete = buf.readBoolean();
            boolean canComplete = buf.readBoolean();
            int xp = buf.readVarInt();
            // Reward count and components are read last, after xp, to match the end of each
            // quest's record in encode.
            int r = buf.readVarInt();
            List<Component> rewards = new ArrayList<>(r);
            for (int j = 0; j < r; j++)
                rewards.add(ComponentSerialization.STREAM_CODEC.decode(buf));
            // Only after every field of this quest is consumed does the loop move to the next
            // quest's id; a single misread field would shift every later read.
            quests.add(new QuestView(id, key, info, objectives, complete, canComplete, xp, rewards));
        }
        return new PacketQuestSync(quests);
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx) {
        // The decoded snapshot is handed to ClientQuests in one call.
        ctx.get().enqueueWork(() -> ClientQuests.set(quests));
        return true;
    }
}
