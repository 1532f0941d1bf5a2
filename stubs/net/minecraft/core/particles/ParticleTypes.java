// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final SimpleParticleType CLOUD = register("cloud");
    public static final SimpleParticleType HEART = register("heart");
    public static final SimpleParticleType POOF = register("poof");
    public static final SimpleParticleType PORTAL = register("portal");
    public static final SimpleParticleType SMOKE = register("smoke");
    /**
     * Made without the limiter override that the game's explosion particle has.
     */
    public static final SimpleParticleType EXPLOSION = register("explosion");
    public static final SimpleParticleType FLAME = register("flame");

    private ParticleTypes() {
    }

    private static SimpleParticleType register(String name) {
        SimpleParticleType type = new SimpleParticleType(false);
        BuiltInRegistries.PARTICLE_TYPE.add(Identifier.withDefaultNamespace(name), type);
        return type;
    }
}
