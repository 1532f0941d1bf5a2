/*
 * Builds stream codecs, each a writer paired with a reader through StreamCodec.of, for primitives,
 * strings, compound tags, Mojang serialization codecs, built-in registry entries, and sized
 * collections and maps. Plain ByteBuf codecs reach the friendly-buffer reads and writes through
 * friendly(), while registry-aware ones take a RegistryFriendlyByteBuf whose registry access feeds
 * the codec ops. Collection and map codecs write a VarInt count and then each element, so a reader
 * must decode with the same codecs in the same order.
 */
package garnevex.compat.codec;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_2540;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_6880;
import net.minecraft.class_6903;
import net.minecraft.class_7923;

/** Common stream codecs for primitives, NBT, registry entries and collections. */
public final class ByteBufCodecs {
    private ByteBufCodecs() {
    }

    /**
     * Reuses the buffer when it is already a class_2540 and otherwise wraps it anew on every call.
     * The wrapper reads and writes the given buffer, so consecutive calls still share one
     * position.
     */
    private static class_2540 friendly(ByteBuf buf) {
        return buf instanceof class_2540 f ? f : new class_2540(buf);
    }

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((b, v) -> b.writeByte(v), ByteBuf::readByte);
    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    /**
     * Unlike INT's fixed four bytes, this is variable length: 0 to 127 fit in one byte, while
     * negative values take five.
     */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((b, v) -> friendly(b).method_10804(v), b -> friendly(b).method_10816());
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of((b, v) -> friendly(b).method_10791(v), b -> friendly(b).method_10792());
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    /**
     * Passes 32767 as the maximum length to both the string write and the string read.
     */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);
    public static final StreamCodec<ByteBuf, class_2487> COMPOUND_TAG = StreamCodec.of((b, v) -> friendly(b).method_10794(v), b -> friendly(b).method_10798());

    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((b, v) -> friendly(b).method_10788(v, maxLength), b -> friendly(b).method_10800(maxLength));
    }

    /** Encodes through NBT ops; a root that is not a compound is wrapped under the key "v". */
    public static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        // getOrThrow with partial results disallowed throws when encoding or parsing fails, and
        // the empty error consumer adds nothing before that. For example, an int codec's IntTag 5
        // travels as the compound {v: 5}.
        return StreamCodec.of(
                (b, v) -> friendly(b).method_10794(asCompound(codec.encodeStart(class_2509.field_11560, v).getOrThrow(false, e -> {
                }))),
                b -> codec.parse(class_2509.field_11560, unwrap(friendly(b).method_10798())).getOrThrow(false, e -> {
                }));
    }

    /**
     * Uses the same compound wrapping, but the NBT ops carry the buffer's registry access, so
     * codecs that refer to registry entries can resolve them during both encode and parse.
     */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of(
                (b, v) -> b.method_10794(asCompound(codec.encodeStart(class_6903.method_46632(class_2509.field_11560,
                        b.registryAccess()), v).getOrThrow(false, e -> {
                }))),
                b -> codec.parse(class_6903.method_46632(class_2509.field_11560, b.registryAccess()),
                                unwrap(b.method_10798()))
                        .getOrThrow(false, e -> {
                        }));
    }

    private static class_2487 asCompound(class_2520 tag) {
        if (tag instanceof class_2487 c) {
            return c;
        }
        class_2487 wrap = new class_2487();
        wrap.method_10566("v", tag);
        return wrap;
    }

    /**
     * Only a compound holding exactly one key, named "v", is unwrapped; any other compound is
     * parsed as it is.
     */
    private static class_2520 unwrap(class_2487 tag) {
        return tag.method_10546() == 1 && tag.method_10545("v") ? tag.method_10580("v") : tag;
    }

    private static <T> class_2378<T> builtIn(class_5321<? extends class_2378<T>> key) {
        // Looks the registry up in the root registry by the key's location on every call, which
        // includes each encode and decode below. The unchecked cast relies on the key's declared
        // type.
        class_2378<T> registry = (class_2378<T>) class_7923.field_41167.method_10223(key.method_29177());
        if (registry == null) {
            throw new IllegalArgumentException("Not a built-in registry: " + key);
        }
        return registry;
    }

    /** Entries of a built-in registry, written by their network id. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(class_5321<? extends class_2378<T>> key) {
        return StreamCodec.of(
                (b, v) -> b.method_42065(builtIn(key), v),
                b -> b.method_42064(builtIn(key)));
    }

    public static <T> StreamCodec<RegistryFriendlyByteBuf, class_6880<T>> holderRegistry(class_5321<? extends class_2378<T>> key) {
        return StreamCodec.of(
                (b, v) -> b.method_42065(builtIn(key), v.comp_349()),
                b -> builtIn(key).method_47983(b.method_42064(builtIn(key))));
    }

    /**
     * Writes toId's result as a VarInt and reads it back through byId, so the two functions must
     * be inverses for a round trip.
     */
    public static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return StreamCodec.of(
                (b, v) -> friendly(b).method_10804(toId.applyAsInt(v)),
                b -> byId.apply(friendly(b).method_10816()));
    }

    /**
     * Returns a function that waits for the element codec; applying it gives an ArrayList-backed
     * list codec.
     */
    public static <B extends ByteBuf, V> Function<StreamCodec<? super B, V>, StreamCodec<B, List<V>>> list() {
        return codec -> collection(ArrayList::new, codec);
    }

    public static <B extends ByteBuf, V> Function<StreamCodec<? super B, V>, StreamCodec<B, List<V>>> list(int max) {
        return codec -> collection(ArrayList::new, codec, max);
    }

    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory,
            StreamCodec<? super B, V> element) {
        return collection(factory, element, Integer.MAX_VALUE);
    }

    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory,
            StreamCodec<? super B, V> element,
            int max) {
        return StreamCodec.of(
                (b, c) -> {
                    // This check runs before anything is written, so an oversized collection
                    // leaves the buffer untouched. With max 3, a four-element list throws here.
                    if (c.size() > max) {
                        throw new IllegalArgumentException(c.size() + " elements, at most " + max);
                    }
                    friendly(b).method_10804(c.size());
                    for (V v : c) {
                        element.encode(b, v);
                    }
                },
                b -> {
                    int n = friendly(b).method_10816();
                    if (n > max) {
                        throw new IllegalArgumentException(n + " elements, at most " + max);
                    }
                    // Caps the initial capacity at 65536 so a large claimed count does not
                    // allocate up front; the collection still grows if n is larger.
                    C c = factory.apply(Math.min(n, 65536));
                    for (int i = 0; i < n; i++) {
                        c.add(element.decode(b));
                    }
                    return c;
                });
    }

    public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory,
            StreamCodec<? super B, K> key,
            StreamCodec<? super B, V> value) {
        return StreamCodec.of(
                (b, m) -> {
                    friendly(b).method_10804(m.size());
                    m.forEach((k, v) -> {
                        key.encode(b, k);
                        value.encode(b, v);
                    });
                },
                b -> {
                    int n = friendly(b).method_10816();
                    M m = factory.apply(Math.min(n, 65536));
                    for (int i = 0; i < n; i++) {
                        // A duplicate key in the stream replaces the earlier value, so the result
                        // can hold fewer than n entries. No size limit applies on either side.
                        m.put(key.decode(b), value.decode(b));
                    }
                    return m;
                });
    }

    /** Registry-aware buffer over a plain ByteBuf, for codecs that already speak ByteBuf. */
    public static RegistryFriendlyByteBuf withRegistries(ByteBuf buf, class_5455 access) {
        return RegistryFriendlyByteBuf.of(buf, access);
    }
}
