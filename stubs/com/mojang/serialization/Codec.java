// Stand-in (stubs/): not the library's code; members as the mod calls them.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/** Turns values of A into a data format and back, through a DynamicOps. */
public interface Codec<A> {
    /** Reads a value; the second half is what is left of the input (empty for whole values). */
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    /** Writes a value; a prefix other than ops.empty() is a map that a map codec adds its fields to. */
    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode(ops, input).map(Pair::getFirst);
    }

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return encode(value, ops, ops.empty());
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).map(s -> Pair.<S, T>of(s, p.getSecond())));
            }

            @Override
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).flatMap(a -> self.encode(a, ops, prefix));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null) return DataResult.error(() -> "No key " + name + " in " + input);
                return self.parse(ops, value).mapError(e -> name + ": " + e);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> into) {
                return self.encodeStart(ops, input).mapError(e -> name + ": " + e).map(v -> put(into, name, v, ops));
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
                T value = input.get(name);
                if (value == null || value.equals(ops.empty())) return DataResult.success(Optional.empty());
                return self.parse(ops, value).mapError(e -> name + ": " + e).map(Optional::of);
            }

            @Override
            public <T> DataResult<Map<String, T>> encode(Optional<A> input, DynamicOps<T> ops, Map<String, T> into) {
                if (input.isEmpty()) return DataResult.success(into);
                return self.encodeStart(ops, input.get()).mapError(e -> name + ": " + e).map(v -> put(into, name, v, ops));
            }
        };
    }

    /** A missing field reads as the default; a value equal to the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default Codec<List<A>> listOf() {
        return listOf(0, Integer.MAX_VALUE);
    }

    default Codec<List<A>> listOf(int min, int max) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<List<A>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<java.util.stream.Stream<T>> stream = ops.getStream(input);
                if (stream.isError()) return DataResult.error(stream.error().get().messageSupplier());
                List<A> out = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                stream.getOrThrow().forEach(e -> self.parse(ops, e).ifSuccess(out::add)
                        .ifError(err -> errors.add(err.message())));
                // The remainder is ops.empty() here, whereas in DataFixerUpper the second half of
                // the pair is a list of the elements that failed to decode.
                if (!errors.isEmpty()) return DataResult.error(() -> String.join("; ", errors), Pair.of(out, ops.empty()));
                if (out.size() < min || out.size() > max)
                    return DataResult.error(() -> sizeError(out.size(), min, max));
                return DataResult.success(Pair.of(out, ops.empty()));
            }

            @Override
            public <T> DataResult<T> encode(List<A> input, DynamicOps<T> ops, T prefix) {
                if (input.size() < min || input.size() > max)
                    return DataResult.error(() -> sizeError(input.size(), min, max));
                List<T> out = new ArrayList<>();
                for (A a : input) {
                    DataResult<T> r = self.encodeStart(ops, a);
                    // The first failing element ends the encode with no partial value, whereas
                    // DataFixerUpper encodes every element and joins all their errors into one
                    // result.
                    if (r.isError()) return r;
                    out.add(r.getOrThrow());
                }
                // The prefix argument is ignored, whereas DataFixerUpper merges the list into the
                // prefix, which must be empty or a list.
                return DataResult.success(ops.createList(out.stream()));
            }
        };
    }

    private static String sizeError(int size, int min, int max) {
        return "List has " + size + " elements, expected between " + min + " and " + max;
    }

    private static <T> Map<String, T> put(Map<String, T> into, String name, T value, DynamicOps<T> ops) {
        if (!value.equals(ops.empty())) into.put(name, value);
        return into;
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            @Override
            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<Map<String, T>> map = ops.getMap(input);
                if (map.isError()) return DataResult.error(map.error().get().messageSupplier());
                Map<K, V> out = new LinkedHashMap<>();
                for (Map.Entry<String, T> e : map.getOrThrow().entrySet()) {
                    DataResult<K> k = keyCodec.parse(ops, ops.createString(e.getKey()));
                    DataResult<V> v = valueCodec.parse(ops, e.getValue());
                    // A bad key or value stops decoding with no partial value, whereas
                    // DataFixerUpper decodes every entry and returns the entries that succeeded as
                    // the partial map.
                    if (k.isError()) return DataResult.error(k.error().get().messageSupplier());
                    if (v.isError()) return DataResult.error(() -> e.getKey() + ": " + v.error().get().message());
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
                return DataResult.success(Pair.of(out, ops.empty()));
            }

            @Override
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                Map<String, T> out = new LinkedHashMap<>();
                for (Map.Entry<K, V> e : input.entrySet()) {
                    DataResult<String> k = keyCodec.encodeStart(ops, e.getKey()).flatMap(ops::getStringValue);
                    DataResult<T> v = valueCodec.encodeStart(ops, e.getValue());
                    if (k.isError()) return DataResult.error(k.error().get().messageSupplier());
                    if (v.isError()) return v;
                    out.put(k.getOrThrow(), v.getOrThrow());
                }
                // The prefix is ignored here too, whereas DataFixerUpper merges the encoded
                // entries into the prefix map.
                return DataResult.success(ops.createMap(out));
            }
        };
    }

    /** A codec for one kind of plain value. */
    abstract class Primitive<A> implements Codec<A> {
        private final String name;

        Primitive(String name) {
            this.name = name;
        }

        protected abstract <T> DataResult<A> read(DynamicOps<T> ops, T input);

        protected abstract <T> T write(DynamicOps<T> ops, A value);

        @Override
        public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
            return read(ops, input).map(a -> Pair.of(a, ops.empty()));
        }

        @Override
        public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
            // The prefix is ignored, whereas DataFixerUpper's primitive codecs give an error for
            // any prefix other than ops.empty().
            return DataResult.success(write(ops, input));
        }

        @Override
        public String toString() {
            return name;
        }
    }

    Codec<Boolean> BOOL = new Primitive<>("Bool") {
        protected <T> DataResult<Boolean> read(DynamicOps<T> ops, T input) {
            return ops.getBooleanValue(input);
        }

        protected <T> T write(DynamicOps<T> ops, Boolean value) {
            return ops.createBoolean(value);
        }
    };

    Codec<Integer> INT = new Primitive<>("Int") {
        protected <T> DataResult<Integer> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }

        protected <T> T write(DynamicOps<T> ops, Integer value) {
            return ops.createInt(value);
        }
    };

    Codec<Long> LONG = new Primitive<>("Long") {
        protected <T> DataResult<Long> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::longValue);
        }

        protected <T> T write(DynamicOps<T> ops, Long value) {
            return ops.createLong(value);
        }
    };

    Codec<Float> FLOAT = new Primitive<>("Float") {
        protected <T> DataResult<Float> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::floatValue);
        }

        protected <T> T write(DynamicOps<T> ops, Float value) {
            return ops.createFloat(value);
        }
    };

    Codec<Double> DOUBLE = new Primitive<>("Double") {
        protected <T> DataResult<Double> read(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::doubleValue);
        }

        protected <T> T write(DynamicOps<T> ops, Double value) {
            return ops.createDouble(value);
        }
    };

    Codec<String> STRING = new Primitive<>("String") {
        protected <T> DataResult<String> read(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        protected <T> T write(DynamicOps<T> ops, String value) {
            return ops.createString(value);
        }
    };

    static Codec<Integer> intRange(int min, int max) {
        return INT.flatXmap(i -> check(i, min, max), i -> check(i, min, max));
    }

    private static DataResult<Integer> check(int value, int min, int max) {
        return value >= min && value <= max ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
    }
}
