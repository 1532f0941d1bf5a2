// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.core;

import java.util.*;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A registry: ids to values, in registration order, each with its holder. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        registry.add(id, value);
        return value;
    }

    @SuppressWarnings("unchecked")
    public Holder.Reference<T> add(Identifier id, Object value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        T t = (T) value;
        Holder.Reference<T> holder = value instanceof Holder.Owner<?> owner && owner.builtInRegistryHolder() != null
                ? (Holder.Reference<T>) owner.builtInRegistryHolder() : new Holder.Reference<>();
        holder.bind(ResourceKey.create(key, id), t);
        byId.put(id, holder);
        byValue.put(t, holder);
        byIndex.add(t);
        return holder;
    }

    /**
     * Unknown ids give null in every registry here; the game's defaulted registries, such as
     * blocks and items, give their default entry instead.
     */
    public T getValue(Identifier id) { Holder.Reference<T> h = byId.get(id); return h == null ? null : h.value(); }
    public T getValue(ResourceKey<T> key) { return getValue(key.location()); }
    public Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }
    public Optional<T> getOptional(ResourceKey<T> key) { return getOptional(key.location()); }
    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return get(key.location()); }
    public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing " + key));
    }
    public Identifier getKey(T value) { Holder.Reference<T> h = byValue.get(value); return h == null ? null : h.key().location(); }
    public Optional<ResourceKey<T>> getResourceKey(T value) { return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key); }
    public Holder<T> wrapAsHolder(T value) { Holder.Reference<T> h = byValue.get(value); return h != null ? h : Holder.direct(value); }
    public int getId(T value) { return byIndex.indexOf(value); }
    public T byId(int id) { return id >= 0 && id < byIndex.size() ? byIndex.get(id) : null; }
    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    public Set<Identifier> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    public Stream<T> stream() { return byIndex.stream(); }
    public Stream<Holder.Reference<T>> listElements() { return byId.values().stream(); }
    public int size() { return byIndex.size(); }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableList(byIndex).iterator(); }
}
