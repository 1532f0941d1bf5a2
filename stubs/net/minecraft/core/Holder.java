// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public interface Holder<T> {
    T value();

    default Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }

    default boolean is(ResourceKey<T> key) { return unwrapKey().map(key::equals).orElse(false); }

    default boolean is(Identifier id) { return unwrapKey().map(k -> k.location().equals(id)).orElse(false); }

    default boolean is(TagKey<T> tag) { return unwrapKey().map(k -> tag.contains(k.location())).orElse(false); }

    default String getRegisteredName() { return unwrapKey().map(k -> k.location().toString()).orElse("[unregistered]"); }

    /**
     * Built as a lambda, so two direct holders of one value are not equal; the game's direct
     * holder is a record that compares by value.
     */
    static <T> Holder<T> direct(T value) { return () -> value; }

    /** Things with a holder of their own (items, blocks, entity types). */
    interface Owner<T> {
        Holder.Reference<T> builtInRegistryHolder();
    }

    class Reference<T> implements Holder<T> {
        private ResourceKey<T> key;
        private T value;
        private final Map<DataMapType<?, ?>, Object> data = new HashMap<>();

        void bind(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }
        @Override public T value() { return value; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }

        @SuppressWarnings("unchecked")
        public <A> A getData(DataMapType<T, A> type) { return (A) data.get(type); }

        public <A> void setData(DataMapType<T, A> type, A value) {
            if (value == null) data.remove(type); else data.put(type, value);
        }
    }
}
