// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** The server's command tree: built by posting RegisterCommandsEvent, run through brigadier. */
public class Commands {
    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_MODERATORS = 1;
    public static final int LEVEL_GAMEMASTERS = 2;
    public static final int LEVEL_ADMINS = 3;
    public static final int LEVEL_OWNERS = 4;

    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands(CommandSelection selection, CommandBuildContext context) {
        // Only commands added by listeners of this event exist here; the game's constructor
        // registers all its built-in commands before the event is posted.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, selection, context));
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }

    public static Predicate<CommandSourceStack> hasPermission(int level) { return source -> source.hasPermission(level); }

    /** Runs a command line; a leading "/" is dropped. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        return performCommand(line, source);
    }

    /** Runs the command: its result, or 0 after telling the source what went wrong. */
    public int performCommand(String command, CommandSourceStack source) {
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            source.sendFailure(Component.translatable("command.failed").append(": " + e));
            return 0;
        }
    }
}
