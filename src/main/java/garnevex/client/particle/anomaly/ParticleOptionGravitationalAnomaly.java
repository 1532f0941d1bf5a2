/*
 * Particle type that doubles as its own options object and carries one float, scale, to the client
 * particle. CODEC reads and writes it as a map with a "scale" field, and STREAM_CODEC as a single
 * float on the network. Both decoders build a fresh instance and set scale on it.
 */
package garnevex.client.particle.anomaly;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import garnevex.registry.ParticleRegistry;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class ParticleOptionGravitationalAnomaly extends ParticleType<ParticleOptionGravitationalAnomaly> implements ParticleOptions {
    /**
     * Stays 1 for instances that no codec has filled in.
     */
    public float scale = 1F;

    public static final MapCodec<ParticleOptionGravitationalAnomaly> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                            Codec.FLOAT.fieldOf("scale").forGetter(o -> o.scale)
                    )
                    .apply(instance, (scale) -> {
                        var o = new ParticleOptionGravitationalAnomaly();
                        o.scale = scale;
                        return o;
                    })
    );
    public static final StreamCodec<RegistryFriendlyByteBuf, ParticleOptionGravitationalAnomaly> STREAM_CODEC = StreamCodec.of(
            (buf, o) -> buf.writeFloat(o.scale),
            buf -> {
                var o = new ParticleOptionGravitationalAnomaly();
                o.scale = buf.readFloat();
                return o;
            }
    );

    public ParticleOptionGravitationalAnomaly() {
        // False means this type does not override the client's particle limit.
        super(false);
    }

    @Override
    public ParticleType<?> getType() {
        // Returns the registered instance rather than this, so decoded copies report the
        // registered type.
        return ParticleRegistry.PARTICLE_GRAVITATIONAL_ANOMALY.get();
    }

    @Override
    public MapCodec<ParticleOptionGravitationalAnomaly> codec() {
        return CODEC;
    }

    @Override
    public StreamCodec<? super RegistryFriendlyByteBuf, ParticleOptionGravitationalAnomaly> streamCodec() {
        return STREAM_CODEC;
    }

    @Override
    public String toString() {
        // Prints the registry key of the type; String.valueOf turns a missing key into "null".
        return String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(getType()));
    }
}
