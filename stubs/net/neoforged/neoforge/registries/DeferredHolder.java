// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A registry entry known by id before it is registered; get() works once the registry holds it. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private final ResourceKey<Registry<R>> registryKey;
    private Holder.Reference<R> holder;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
        this.registryKey = ResourceKey.createRegistryKey(key.registry());
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        return create(ResourceKey.create(registryKey, id));
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    private Holder.Reference<R> bind(boolean required) {
        if (holder == null) holder = BuiltInRegistries.get(registryKey).get(key.location()).orElse(null);
        if (holder == null && required) throw new NullPointerException("Trying to access unbound value: " + key);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T value() { return (T) bind(true).value(); }

    @Override
    public T get() { return value(); }

    public boolean isBound() { return bind(false) != null; }

    public Identifier getId() { return key.location(); }

    public ResourceKey<R> getKey() { return key; }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    /**
     * In this stub a holder equals only another DeferredHolder with the same key. The loader's
     * holder also equals any Holder.Reference of that key.
     */
    @Override
    public boolean equals(Object o) { return o instanceof DeferredHolder<?, ?> other && other.key == key; }

    @Override
    public int hashCode() { return key.hashCode(); }

    @Override
    public String toString() { return "DeferredHolder{" + key + "}"; }
}
