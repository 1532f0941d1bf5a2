// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Posted on each mod bus once per registry (the launcher goes through BuiltInRegistries.REGISTRY in order);
 * values registered through it are added to BuiltInRegistries.get(key).
 */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Registry<?> getRegistry() { return BuiltInRegistries.get((ResourceKey) registryKey); }

    /** Registers the supplied value if this event is for that registry; does nothing otherwise. */
    public <T> void register(ResourceKey<? extends Registry<T>> key, Identifier name, Supplier<T> valueSupplier) {
        if (key != registryKey) return;
        T value = valueSupplier.get();
        if (value == null) throw new NullPointerException("Null value registered for " + name + " in " + key.location());
        BuiltInRegistries.get(key).add(name, value);
    }
}
