package garnevex.common.quest;

import java.util.List;
import java.util.Map;

import garnevex.core.packet.type.clientbound.quest.PacketQuestSync;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

public final class ClientQuests
{
    /**
     * Starts as, and is reset to, an empty immutable list. set replaces it wholesale.
     */
    private static List<PacketQuestSync.QuestView> quests = List.of();

    private ClientQuests()
    {
    }

    public static void set(List<PacketQuestSync.QuestView> list)
    {
        quests = list;
    }

    public static List<PacketQuestSync.QuestView> get()
    {
        return quests;
    }

    public static void clear()
    {
        quests = List.of();
    }

    /**
     * Placeholder substitution for the quest GUI: each `$name` in the translated text is replaced by the
     * string of its resolved component, and `/n/` becomes a line break.
     */
    public static String format(String key, Map<String, Component> placeholders)
    {
        String format = I18n.get(key);
        /*Handle long placeholder first to prevent overriding from shorter ones*/
        List<String> keys = placeholders.keySet().stream().sorted((key1, key2) -> key2.length() - key1.length()).toList();
        // Example: with keys "craft" and "craftAmount", replacing "$craft" first would turn
        // "$craftAmount" into the value followed by "Amount".
        for (String k : keys)
        {
            format = format.replace("$" + k, placeholders.get(k).getString());
        }
        // Runs after substitution, so a placeholder value containing "/n/" also becomes a line
        // break.
        return format.replace("/n/", "\n");
    }
}
