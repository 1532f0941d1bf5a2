package garnevex.common.item.tools.electric;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import garnevex.registry.DataComponentRegistry;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Per-weapon placement of the muzzle (where bolts and beams start, for the hip and scoped
 * viewmodels and for third person) and of the aimed viewmodel. A weapon without a saved anchor
 * uses the defaults here; PacketWeaponTuning saves or resets anchors.
 */
public final class WeaponTuning {
    /** Anchors are kept within this many blocks of the eye on each axis. */
    private static final float LIMIT = 2.0F;

    public static final Muzzle DEFAULT_MUZZLE = new Muzzle(0.3F, 0.25F, 0.7F);
    public static final Muzzle DEFAULT_MUZZLE_AIM = new Muzzle(0.0F, 0.12F, 0.7F);
    public static final Muzzle DEFAULT_MUZZLE_3P = new Muzzle(0.35F, 0.45F, 0.9F);
    public static final Aim DEFAULT_AIM = new Aim(0.0F, 0.1F, 0.1F);

    private WeaponTuning() {
    }

    /** Offset from the eye: to the side of the holding arm, down, and forward along the look. */
    public record Muzzle(float side, float down, float forward) {
        public static final Codec<Muzzle> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.fieldOf("side").forGetter(Muzzle::side),
                Codec.FLOAT.fieldOf("down").forGetter(Muzzle::down),
                Codec.FLOAT.fieldOf("forward").forGetter(Muzzle::forward)
        ).apply(i, Muzzle::new));

        public Muzzle clamped() {
            return new Muzzle(Mth.clamp(side, -LIMIT, LIMIT), Mth.clamp(down, -LIMIT, LIMIT), Mth.clamp(forward, -LIMIT, LIMIT));
        }
    }

    /** Where the aimed viewmodel sits: sideways, lifted, forward. */
    public record Aim(float side, float lift, float forward) {
        public static final Codec<Aim> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.FLOAT.fieldOf("side").forGetter(Aim::side),
                Codec.FLOAT.fieldOf("lift").forGetter(Aim::lift),
                Codec.FLOAT.fieldOf("forward").forGetter(Aim::forward)
        ).apply(i, Aim::new));

        public Aim clamped() {
            return new Aim(Mth.clamp(side, -LIMIT, LIMIT), Mth.clamp(lift, -LIMIT, LIMIT), Mth.clamp(forward, -LIMIT, LIMIT));
        }
    }

    /** The saved anchors of one weapon; an empty one falls back to the default. */
    public record GunTuning(Optional<Muzzle> muzzle, Optional<Muzzle> muzzleAim, Optional<Muzzle> muzzle3p, Optional<Aim> aim) {
        public static final GunTuning NONE = new GunTuning(Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty());

        public static final Codec<GunTuning> CODEC = RecordCodecBuilder.create(i -> i.group(
                Muzzle.CODEC.optionalFieldOf("muzzle").forGetter(GunTuning::muzzle),
                Muzzle.CODEC.optionalFieldOf("muzzle_aim").forGetter(GunTuning::muzzleAim),
                Muzzle.CODEC.optionalFieldOf("muzzle_3p").forGetter(GunTuning::muzzle3p),
                Aim.CODEC.optionalFieldOf("aim").forGetter(GunTuning::aim)
        ).apply(i, GunTuning::new));

        public static final StreamCodec<ByteBuf, GunTuning> STREAM_CODEC = StreamCodec.of((buf, t) -> {
            writeOptional(buf, t.muzzle().map(m -> new float[]{m.side(), m.down(), m.forward()}));
            writeOptional(buf, t.muzzleAim().map(m -> new float[]{m.side(), m.down(), m.forward()}));
            writeOptional(buf, t.muzzle3p().map(m -> new float[]{m.side(), m.down(), m.forward()}));
            writeOptional(buf, t.aim().map(a -> new float[]{a.side(), a.lift(), a.forward()}));
        }, buf -> new GunTuning(
                readOptional(buf).map(f -> new Muzzle(f[0], f[1], f[2])),
                readOptional(buf).map(f -> new Muzzle(f[0], f[1], f[2])),
                readOptional(buf).map(f -> new Muzzle(f[0], f[1], f[2])),
                readOptional(buf).map(f -> new Aim(f[0], f[1], f[2]))));

        private static void writeOptional(ByteBuf buf, Optional<float[]> value) {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(f -> {
                buf.writeFloat(f[0]);
                buf.writeFloat(f[1]);
                buf.writeFloat(f[2]);
            });
        }

        private static Optional<float[]> readOptional(ByteBuf buf) {
            return buf.readBoolean() ? Optional.of(new float[]{buf.readFloat(), buf.readFloat(), buf.readFloat()}) : Optional.empty();
        }
    }

    /** The weapon's saved anchors, {@link GunTuning#NONE} when it has none. */
    public static GunTuning tuning(ItemStack stack) {
        return stack.getOrDefault(DataComponentRegistry.WEAPON_TUNING.get(), GunTuning.NONE);
    }

    /** First-person muzzle from the hip. */
    public static Muzzle muzzle(ItemStack stack) {
        return tuning(stack).muzzle().orElse(DEFAULT_MUZZLE);
    }

    /** First-person muzzle while scoped. */
    public static Muzzle muzzleAim(ItemStack stack) {
        return tuning(stack).muzzleAim().orElse(DEFAULT_MUZZLE_AIM);
    }

    /** Third-person muzzle, as other players see the shot leave. */
    public static Muzzle muzzle3p(ItemStack stack) {
        return tuning(stack).muzzle3p().orElse(DEFAULT_MUZZLE_3P);
    }

    /** The aimed viewmodel offset. */
    public static Aim aim(ItemStack stack) {
        return tuning(stack).aim().orElse(DEFAULT_AIM);
    }
}
