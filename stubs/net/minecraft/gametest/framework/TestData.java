// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.gametest.framework;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;

/** A test's settings: environment, level, structure, time limit and how it is run. */
public record TestData<E>(E environment, ResourceKey<Level> dimension, Identifier structure, int maxTicks, int setupTicks, boolean required,
                          Rotation rotation, boolean manualOnly, int maxAttempts, int requiredSuccesses, boolean skyAccess, int padding) {
}
