// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

/** Custom statistics, counted per player by id. */
public final class Stats {
    public static final Identifier TALKED_TO_VILLAGER = Identifier.withDefaultNamespace("talked_to_villager");
    public static final Identifier TRADED_WITH_VILLAGER = Identifier.withDefaultNamespace("traded_with_villager");
    public static final Identifier JUMP = Identifier.withDefaultNamespace("jump");
    public static final Identifier DEATHS = Identifier.withDefaultNamespace("deaths");

    private Stats() {
    }
}
