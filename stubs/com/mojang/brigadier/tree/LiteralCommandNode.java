// Stand-in (stubs/): not the game's code; members as the mod calls them.
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = start + literal.length();
        if (reader.getString().startsWith(literal, start)
                && (end == reader.getString().length() || reader.getString().charAt(end) == ' ')) {
            // On a match only the cursor moves, while Brigadier also records this node and its
            // string range in the CommandContextBuilder.
            reader.setCursor(end);
            return;
        }
        throw reader.error("Expected literal " + literal);
    }
}
