// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
    private final Identifier registry;
    private final Identifier location;

    private ResourceKey(Identifier registry, Identifier location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(registry.location + "/" + location, k -> new ResourceKey<>(registry.location, location));
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) {
        return (ResourceKey<Registry<T>>) KEYS.computeIfAbsent("minecraft:root/" + location, k -> new ResourceKey<>(Identifier.withDefaultNamespace("root"), location));
    }

    public Identifier identifier() { return location; }
    public Identifier location() { return location; }
    public Identifier registry() { return registry; }

    @SuppressWarnings("unchecked")
    public <E> java.util.Optional<ResourceKey<E>> cast(ResourceKey<? extends Registry<E>> registryKey) {
        return registry.equals(registryKey.location) ? java.util.Optional.of((ResourceKey<E>) this) : java.util.Optional.empty();
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> registryKey) { return registry.equals(registryKey.location); }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
