// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.tags;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A named set of registry entries; the members are bound when data loads. */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Identifier>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    public boolean contains(Identifier id) { return MEMBERS.getOrDefault(this, Set.of()).contains(id); }

    /** Adds members to this tag, as a data pack's tag file does. */
    public void bind(Identifier... ids) { MEMBERS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet()).addAll(Set.of(ids)); }

    public Set<Identifier> members() { return Set.copyOf(MEMBERS.getOrDefault(this, Set.of())); }
}
