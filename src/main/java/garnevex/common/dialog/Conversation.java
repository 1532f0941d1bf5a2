package garnevex.common.dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.clientbound.dialog.PacketDialogShow;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * A player's talk with an NPC, on the server. The NPC says a {@link Line}; the player picks one of
 * its choices (PacketDialogChoose), whose action runs and gives the next line, or ends the talk.
 * Each line is shown on the client with PacketDialogShow. A player has at most one conversation.
 */
public final class Conversation {
    private static final Map<ServerPlayer, Conversation> ACTIVE = new WeakHashMap<>();

    /** What the NPC says, the player's choices and the camera shots the client picks from. */
    public record Line(Component text, List<Choice> choices, List<String> shots) {
    }

    /**
     * A reply: its text, an icon name, whether it can be picked, and its action, which returns the
     * next line or null to end the conversation.
     */
    public record Choice(Component text, String icon, boolean usable, Supplier<Line> action) {
    }

    private final ServerPlayer player;
    private final Entity entity;
    private final DialogNpc npc;
    private Line line;

    private Conversation(ServerPlayer player, Entity entity, DialogNpc npc) {
        this.player = player;
        this.entity = entity;
        this.npc = npc;
    }

    /** Starts talking with the NPC at the given line; a conversation the player was in ends first. */
    public static <N extends Entity & DialogNpc> void begin(ServerPlayer player, N npc, Line start) {
        dropRemoved();
        end(player);
        Conversation conversation = new Conversation(player, npc, npc);
        ACTIVE.put(player, conversation);
        npc.setDialogPlayer(player);
        conversation.show(start);
    }

    /** Forgets conversations of players that left the world (logged out or respawned) and frees their NPCs. */
    private static void dropRemoved() {
        for (ServerPlayer gone : new ArrayList<>(ACTIVE.keySet())) {
            if (gone.isRemoved()) {
                Conversation conversation = ACTIVE.remove(gone);
                if (conversation != null && conversation.npc.getDialogPlayer() == gone) {
                    conversation.npc.setDialogPlayer(null);
                }
            }
        }
    }

    /** The player's conversation, or null. */
    @Nullable
    public static Conversation of(ServerPlayer player) {
        return ACTIVE.get(player);
    }

    /** Ends the player's conversation, if any: frees the NPC and closes the client's dialog. */
    public static void end(ServerPlayer player) {
        Conversation conversation = ACTIVE.remove(player);
        if (conversation == null) {
            return;
        }
        if (conversation.npc.getDialogPlayer() == player) {
            conversation.npc.setDialogPlayer(null);
        }
        NetworkHandler.sendToClientPlayer(player, PacketDialogShow.close());
    }

    /** Runs the chosen reply. An index out of range or an unusable reply is ignored. */
    public void choose(int option) {
        if (option < 0 || option >= line.choices().size() || !line.choices().get(option).usable()) {
            return;
        }
        Line next = line.choices().get(option).action().get();
        // The action may have ended this conversation itself (for example to open trading).
        if (ACTIVE.get(player) != this) {
            return;
        }
        if (next == null) {
            end(player);
        } else {
            show(next);
        }
    }

    private void show(Line next) {
        line = next;
        List<PacketDialogShow.Option> options = new ArrayList<>();
        for (Choice choice : next.choices()) {
            options.add(new PacketDialogShow.Option(choice.text(), choice.usable(), choice.icon()));
        }
        NetworkHandler.sendToClientPlayer(player, new PacketDialogShow(entity.getId(), next.text(), options, next.shots()));
    }
}
