/*
 * Registers three particle types in a deferred register, each created by its option class's
 * no-argument constructor when the particle registry is filled.
 */
package garnevex.registry;

import java.util.function.Supplier;

import garnevex.client.particle.anomaly.ParticleOptionGravitationalAnomaly;
import garnevex.client.particle.anomaly.ParticleOptionStabilizerBeam;
import garnevex.client.particle.shockwave.ParticleOptionShockwave;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Particle types of this mod, registered through PARTICLE_TYPES; each option class is its own type.
 */
public class ParticleRegistry {
    /**
     * Must come before the three fields, which register on it during class initialisation.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, "garnevex");

    /**
     * Kept as a plain Supplier; get() yields the registered type once the register has been
     * filled.
     */
    public static final Supplier<ParticleOptionGravitationalAnomaly> PARTICLE_GRAVITATIONAL_ANOMALY = PARTICLE_TYPES.register("gravitational_anomaly", ParticleOptionGravitationalAnomaly::new);
    public static final Supplier<ParticleOptionStabilizerBeam> PARTICLE_STABILIZER_BEAM = PARTICLE_TYPES.register("stabilizer_beam", ParticleOptionStabilizerBeam::new);
    public static final Supplier<ParticleOptionShockwave> PARTICLE_SHOCKWAVE = PARTICLE_TYPES.register("shockwave", ParticleOptionShockwave::new);
}
