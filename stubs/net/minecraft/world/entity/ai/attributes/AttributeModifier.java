// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

/** A change to an attribute, identified by id. */
public record AttributeModifier(Identifier id, double amount, Operation operation) {
    public boolean is(Identifier other) { return id.equals(other); }

    public enum Operation {
        /** Added to the base value. */
        ADD_VALUE,
        /** The base value times the sum of these is added. */
        ADD_MULTIPLIED_BASE,
        /** The value is multiplied by (1 + amount) for each. */
        ADD_MULTIPLIED_TOTAL;

        public int id() { return ordinal(); }
    }
}
