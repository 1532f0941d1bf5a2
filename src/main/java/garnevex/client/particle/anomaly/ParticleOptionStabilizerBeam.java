/*
 * Particle type and options for the stabilizer beam, carrying a block of fifteen floats to the
 * client. set() lays the block out as start point, end point, up vector, RGB color, scale, orbit
 * radius and lifetime, in that order, and ParticleStabilizerBeam reads it back by index. CODEC
 * stores the block as a float list, and STREAM_CODEC stores it as raw floats.
 */
package garnevex.client.particle.anomaly;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import garnevex.registry.ParticleRegistry;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

// passes a fixed block of floats describing the beam
public class ParticleOptionStabilizerBeam extends ParticleType<ParticleOptionStabilizerBeam> implements ParticleOptions {
    /**
     * Length of the block; the stream decoder always reads exactly this many floats.
     */
    public static final int SIZE = 15;
    public float[] values = new float[SIZE];
    public static final MapCodec<ParticleOptionStabilizerBeam> CODEC =
    Codec.FLOAT.listOf().fieldOf("values").xmap(
            list -> {
                var o = new ParticleOptionStabilizerBeam();
                // A shorter list leaves the remaining entries at 0, and a longer one is cut to the
                // first 15.
                for (int i = 0; i < Math.min(SIZE, list.size()); i++) {
                    o.values[i] = list.get(i);
                }
                return o;
            },
            o -> {
                var list = new ArrayList<Float>();
                for (var f : o.values) {
                    list.add(f);
                }
                return list;
            }
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, ParticleOptionStabilizerBeam> STREAM_CODEC = StreamCodec.of(
            (buf, o) -> {
                // The writer emits every entry of values while the reader takes SIZE, so values
                // must hold exactly 15 floats for the stream to stay aligned.
                for (var f : o.values) {
                    buf.writeFloat(f);
                }
            },
            buf -> {
                var o = new ParticleOptionStabilizerBeam();
                for (int i = 0; i < SIZE; i++) {
                    o.values[i] = buf.readFloat();
                }
                return o;
            }
    );
    public ParticleOptionStabilizerBeam() {
        super(false);
    }

    public ParticleOptionStabilizerBeam set(float fromX, float fromY, float fromZ,
                                            float toX, float toY, float toZ,
                                            float upX, float upY, float upZ,
                                            float r, float g, float b,
                                            float scale,
                                            float radius,
                                            int lifetime) {
        // Replaces the array; lifetime is stored as a float and cast back to an int by the
        // particle.
        values = new float[]{fromX, fromY, fromZ, toX, toY, toZ, upX, upY, upZ, r, g, b, scale, radius, lifetime};
        return this;
    }

    @Override
    public ParticleType<?> getType() {
        // Returns the registered instance rather than this, so decoded copies report the
        // registered type.
        return ParticleRegistry.PARTICLE_STABILIZER_BEAM.get();
    }

    @Override
    public MapCodec<ParticleOptionStabilizerBeam> codec() {
        return CODEC;
    }

    @Override
    public StreamCodec<? super RegistryFriendlyByteBuf, ParticleOptionStabilizerBeam> streamCodec() {
        return STREAM_CODEC;
    }

    @Override
    public String toString() {
        // Prints the registry key of the type, or "null" if there is none.
        return String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(getType()));
    }
}
