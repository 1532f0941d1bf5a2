/*
 * Tells the client about a quest event: a kind code, a string key, an int value and a map of named
 * placeholder components. Encode writes the scalars, then the map size and its key–component
 * pairs; decode reads them back into a HashMap. Handle queues QuestHud.notify with all four
 * values.
 */
package garnevex.core.packet.type.clientbound.quest;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import garnevex.client.quest.QuestHud;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

public class PacketQuestNotify extends AbstractOverdrivePacket<PacketQuestNotify> {
    /**
     * Kind codes written as a VarInt; decode does not check the received kind against these three.
     */
    public static final int STARTED = 0, COMPLETED = 1, OBJECTIVE = 2;
    private final int kind;
    private final String key;
    private final int value;
    /**
     * Placeholder components sent along with the key.
     */
    private final Map<String, Component> placeholders;

    public PacketQuestNotify(int kind, String key, int value, Map<String, Component> placeholders) {
        this.kind = kind;
        this.key = key;
        this.value = value;
        this.placeholders = placeholders;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(kind);
        buf.writeUtf(key);
        buf.writeVarInt(value);
        // The size prefix lets decode know how many pairs follow. Map iteration order does not
        // matter here, because the receiver rebuilds a map rather than a list.
        buf.writeVarInt(placeholders.size());
        placeholders.forEach((k, v) -> {
            buf.writeUtf(k);
            ComponentSerialization.STREAM_CODEC.encode(buf, v);
        });
    }

    public static PacketQuestNotify decode(RegistryFriendlyByteBuf buf) {
        int kind = buf.readVarInt();
        String key = buf.readUtf();
        int value = buf.readVarInt();
        int n = buf.readVarInt();
        // Any repeated key in the stream would overwrite the earlier entry, leaving the map with
        // fewer than n entries.
        Map<String, Component> map = new HashMap<>();
        for (int i = 0; i < n; i++)
            map.put(buf.readUtf(), ComponentSerialization.STREAM_CODEC.decode(buf));
        return new PacketQuestNotify(kind, key, value, map);
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx) {
        ctx.get().enqueueWork(() -> QuestHud.notify(kind, key, value, placeholders));
        return true;
    }
}
