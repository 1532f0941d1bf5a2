/*
 * Builds the mad scientist's conversation lines as trees of choices whose actions lazily build the
 * next line. start is the root: it picks one job choice from the player's progress in the samples
 * quest, then adds pills, trade and goodbye. Most branches offer back, which rebuilds start, so
 * the job choice is re-evaluated every time. Texts are translation keys under
 * dialog.garnevex.mad_scientist, with the English map as fallback. trade leaves the dialog
 * entirely by ending the conversation itself before opening the merchant screen.
 */
package garnevex.common.entity.npc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import garnevex.common.dialog.Conversation;
import garnevex.common.quest.Quests;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * What the mad scientist says: a greeting, his research job (the quest
 * {@code garnevex:scientist_samples}, finished by telling him), his pills and his trades.
 */
final class MadScientistDialogs
{
    /** The npc and target his quest's conversation objective names. */
    static final String NPC = "garnevex:mad_scientist";
    static final String SAMPLES_TARGET = "samples";
    /**
     * The quest id, garnevex:scientist_samples.
     */
    static final Identifier SAMPLES = Identifier.fromNamespaceAndPath("garnevex", "scientist_samples");

    /**
     * Every line offers the client the same four camera shots.
     */
    private static final List<String> SHOTS = List.of("wide_normal", "close_up", "from_behind_left_far", "from_behind_right_close");

    private MadScientistDialogs()
    {
    }

    /** The greeting; the job choice depends on how far the player is with his quest. */
    static Conversation.Line start(ServerPlayer player, MadScientist npc)
    {
        List<Conversation.Choice> choices = new ArrayList<>();
        // Order matters: a player ready to report is checked before the generic active case, so
        // they get "samples_done" rather than "samples_busy". Once the quest is completed, none of
        // the three branches match and no job choice is shown.
        if (Quests.conversationReady(player, SAMPLES, SAMPLES_TARGET))
        {
            choices.add(choice("samples_done", "quest", true, () -> samplesDone(player, npc)));
        }
        else if (Quests.isActive(player, SAMPLES))
        {
            // Shown but unusable; Conversation.choose ignores an unusable choice, so this action
            // never runs.
            choices.add(choice("samples_busy", "quest", false, () -> null));
        }
        else if (!Quests.isCompleted(player, SAMPLES))
        {
            // Declining returns to the greeting, which offers the job again.
            choices.add(choice("work", "quest", true, () -> line("offer",
                    choice("accept", "quest", true, () -> accept(player, npc)),
                    choice("decline", "", true, () -> start(player, npc)))));
        }
        choices.add(choice("pills", "", true, () -> line("pills_info", back(player, npc), bye())));
        choices.add(choice("trade", "", true, () -> trade(player, npc)));
        choices.add(bye());
        // A scientist for whom isJunkie is true gets the junkie greeting; choices and shots are
        // the same.
        return new Conversation.Line(text(npc.isJunkie() ? "greet_junkie" : "greet"), choices, SHOTS);
    }

    private static Conversation.Line accept(ServerPlayer player, MadScientist npc)
    {
        // Null when the quest is unknown (no data) or already running.
        return Quests.start(player, SAMPLES) != null ? line("accepted", back(player, npc), bye()) : start(player, npc);
    }

    private static Conversation.Line samplesDone(ServerPlayer player, MadScientist npc)
    {
        // On success the quest is finished here; otherwise the player gets "not_yet" and the quest
        // stays as it was.
        return Quests.completeByConversation(player, SAMPLES, NPC, SAMPLES_TARGET)
                ? line("thanks", back(player, npc), bye()) : line("not_yet", back(player, npc), bye());
    }

    /** Ends the talk and opens his trades. */
    private static Conversation.Line trade(ServerPlayer player, MadScientist npc)
    {
        // Ending first makes Conversation.choose see that this conversation is no longer active,
        // so it neither sends another line nor closes again.
        Conversation.end(player);
        npc.setTradingPlayer(player);
        npc.openTradingScreen(player, npc.getDisplayName(), 1);
        // Null would also end the conversation, but choose returns before using it.
        return null;
    }

    private static Conversation.Choice back(ServerPlayer player, MadScientist npc)
    {
        // Builds a fresh greeting each time it is picked.
        return choice("back", "", true, () -> start(player, npc));
    }

    private static Conversation.Choice bye()
    {
        // A null next line makes Conversation.choose end the talk and close the client dialog.
        return choice("bye", "", true, () -> null);
    }

    private static Conversation.Line line(String key, Conversation.Choice... choices)
    {
        // List.of makes the choice list fixed and rejects null choices.
        return new Conversation.Line(text(key), List.of(choices), SHOTS);
    }

    private static Conversation.Choice choice(String key, String icon, boolean usable, Supplier<Conversation.Line> action)
    {
        // Choice keys are looked up in the map with an "option." prefix, so "accept" falls back to
        // the "option.accept" entry.
        return new Conversation.Choice(Component.translatableWithFallback("dialog.garnevex.mad_scientist.option." + key, TEXTS.get("option." + key)),
                icon, usable, action);
    }

    private static Component text(String key)
    {
        return Component.translatableWithFallback("dialog.garnevex.mad_scientist." + key, TEXTS.get(key));
    }

    /** The English lines, used where the language has none. */
    private static final Map<String, String> TEXTS = Map.ofEntries(
            Map.entry("greet", "Ah, a visitor! Careful, do not touch anything. What brings you here?"),
            Map.entry("greet_junkie", "Psst... got any of those pills on you? No? Then what do you want?"),
            Map.entry("offer", "I need fresh samples for my research. Put down a few zombies for me, then come back and tell me about it."),
            Map.entry("accepted", "Splendid! Try not to get bitten."),
            Map.entry("thanks", "Marvellous! Here, take this for your trouble."),
            Map.entry("not_yet", "Hmm, that is not quite what I asked for."),
            Map.entry("pills_info", "Red ones make you more than human: an android.<br>Blue ones take it back.<br>Yellow ones make you forget what you have learned, so you can learn it anew."),
            Map.entry("option.work", "Do you need help with your research?"),
            Map.entry("option.accept", "I will do it."),
            Map.entry("option.decline", "Not now."),
            Map.entry("option.samples_busy", "I am still collecting your samples."),
            Map.entry("option.samples_done", "I have your samples."),
            Map.entry("option.pills", "What are those pills you sell?"),
            Map.entry("option.trade", "Show me what you have."),
            Map.entry("option.back", "Something else..."),
            Map.entry("option.bye", "Goodbye."));
}
