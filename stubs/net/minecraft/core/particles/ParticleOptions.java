// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.core.particles;

/** A particle to show, with its parameters. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
