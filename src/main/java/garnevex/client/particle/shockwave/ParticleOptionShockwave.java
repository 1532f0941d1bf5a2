/*
 * Defines the shockwave ring's particle, whose type and options are the same class, carrying the
 * ring's final scale and its RGBA colour. It has two encodings: a map codec for data (a float and
 * a list of ints) and a network stream codec (a float and four bytes). Both decoders build a fresh
 * instance through the chained setters.
 */
package garnevex.client.particle.shockwave;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;

import garnevex.registry.ParticleRegistry;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * The android shockwave ring: one class serves as both the particle type and its options, carrying
 * the ring's final scale and its RGBA colour (0-255 each).
 */
public class ParticleOptionShockwave extends ParticleType<ParticleOptionShockwave> implements ParticleOptions {
    /**
     * Each channel is meant to be 0-255; the renderer divides each one by 255.
     */
    public float maxScale = 1F;
    public int[] color = {255, 255, 255, 255};

    public static final MapCodec<ParticleOptionShockwave> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                            Codec.FLOAT.fieldOf("max_scale").forGetter(o -> o.maxScale),
                            Codec.INT.listOf().fieldOf("color").forGetter(o -> Arrays.stream(o.color).boxed().toList())
                    )
                    .apply(instance, (scale, color) -> {
                        // Missing colour entries keep their default of 255, and entries past the
                        // fourth are ignored. For example, a colour of [255, 0, 0] decodes to
                        // opaque red, because alpha stays 255.
                        var o = new ParticleOptionShockwave().setMaxScale(scale);
                        for (int i = 0; i < Math.min(4, color.size()); i++) {
                            o.color[i] = color.get(i);
                        }
                        return o;
                    })
    );
    /** Network form: the scale, then the four colour bytes. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ParticleOptionShockwave> STREAM_CODEC = StreamCodec.of(
            (buf, o) -> {
                // Each channel goes out as one byte and comes back through readUnsignedByte. A
                // value inside 0-255 therefore survives the round trip, while a larger value keeps
                // only its low 8 bits.
                buf.writeFloat(o.maxScale);
                for (int c : o.color) {
                    buf.writeByte(c);
                }
            },
            buf -> new ParticleOptionShockwave().setMaxScale(buf.readFloat())
                    .setColor(buf.readUnsignedByte(), buf.readUnsignedByte(), buf.readUnsignedByte(), buf.readUnsignedByte())
    );

    public ParticleOptionShockwave() {
        super(false);
    }

    public ParticleOptionShockwave setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        return this;
    }

    /**
     * Replaces the array rather than writing into it, so earlier readers of the old array see no
     * change.
     */
    public ParticleOptionShockwave setColor(int r, int g, int b, int a) {
        color = new int[]{r, g, b, a};
        return this;
    }

    @Override
    public ParticleType<?> getType() {
        // Returns the registered type rather than this instance, so the particle engine finds the
        // provider registered for that type.
        return ParticleRegistry.PARTICLE_SHOCKWAVE.get();
    }

    @Override
    public MapCodec<ParticleOptionShockwave> codec() {
        return CODEC;
    }

    @Override
    public StreamCodec<? super RegistryFriendlyByteBuf, ParticleOptionShockwave> streamCodec() {
        return STREAM_CODEC;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(getType()));
    }
}
