// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.levelgen.feature.configurations;

/** The settings of a placed feature. */
public interface FeatureConfiguration {
}
