// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

/** Writes a value to a buffer and reads it back. */
public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override public V decode(B buffer) { return decoder.apply(buffer); }
            @Override public void encode(B buffer, V value) { encoder.accept(buffer, value); }
        };
    }

    /** For types that write themselves: the member encoder takes the value first. */
    static <B, V> StreamCodec<B, V> ofMember(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return of((buffer, value) -> encoder.accept(value, buffer), decoder);
    }

    static <B, V> StreamCodec<B, V> unit(V value) {
        return of((buffer, v) -> {
            if (!v.equals(value)) throw new IllegalStateException("Can't encode " + v + ", expected " + value);
        }, buffer -> value);
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        StreamCodec<B, V> self = this;
        return of((buffer, o) -> self.encode(buffer, from.apply(o)), buffer -> to.apply(self.decode(buffer)));
    }

    @SuppressWarnings("unchecked")
    default <S extends B> StreamCodec<S, V> cast() {
        return (StreamCodec<S, V>) this;
    }
}
