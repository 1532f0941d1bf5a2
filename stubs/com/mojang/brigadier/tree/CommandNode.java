// Stand-in (stubs/): not the game's code; members as the mod calls them.
package com.mojang.brigadier.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    /** Reads this node's part of the input, storing an argument value in {@code arguments} if it has one. */
    public abstract void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public void addChild(CommandNode<S> node) {
        // A RootCommandNode is accepted here as a child, whereas Brigadier's addChild throws
        // UnsupportedOperationException for one.
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.getCommand() != null) {
            existing.command = node.getCommand();
        }
        for (CommandNode<S> grandchild : node.getChildren()) {
            existing.addChild(grandchild);
        }
    }

    /** A literal that matches the next word wins alone; otherwise the argument children are tried. */
    public List<CommandNode<S>> getRelevantNodes(StringReader reader) {
        String input = reader.getString();
        int start = reader.getCursor();
        int end = input.indexOf(' ', start);
        String word = input.substring(start, end < 0 ? input.length() : end);
        CommandNode<S> literal = children.get(word);
        if (literal instanceof LiteralCommandNode) {
            return List.of(literal);
        }
        List<CommandNode<S>> result = new ArrayList<>();
        for (CommandNode<S> child : children.values()) {
            if (child instanceof ArgumentCommandNode) {
                result.add(child);
            }
        }
        return result;
    }
}
