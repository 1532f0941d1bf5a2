// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

/** A typed key into a context (such as an entity render state's data); keys are compared by identity. */
public class ContextKey<T> {
    private final Identifier name;

    public ContextKey(Identifier name) {
        this.name = name;
    }

    public Identifier name() {
        return name;
    }

    @Override
    public String toString() {
        return "<" + getClass().getSimpleName() + " " + name + ">";
    }
}
