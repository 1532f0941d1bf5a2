// Stand-in (stubs/): not the game's code; members as the mod calls them.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds the command tree; a root literal already present is merged with the new one. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new LinkedHashMap<>();
        Command<S> command = parseNodes(root, new StringReader(input), source, arguments);
        return command.run(new CommandContext<>(source, arguments));
    }

    private Command<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException best = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
                Command<S> found;
                if (reader.canRead()) {
                    reader.skip();
                    found = parseNodes(child, reader, source, childArguments);
                } else if (child.getCommand() != null) {
                    found = child.getCommand();
                } else {
                    throw reader.error("Unknown or incomplete command");
                }
                arguments.putAll(childArguments);
                return found;
            } catch (CommandSyntaxException e) {
                // Of several failing branches, the one that got furthest is thrown; Brigadier
                // throws a branch's own error only when exactly one branch failed, and otherwise a
                // generic unknown command or argument error.
                if (best == null || e.getCursor() > best.getCursor()) {
                    best = e;
                }
            }
        }
        if (best != null) {
            throw best;
        }
        throw reader.error(node == root ? "Unknown command" : "Incorrect argument for command", start);
    }
}
