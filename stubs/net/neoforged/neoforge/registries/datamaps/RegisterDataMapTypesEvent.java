// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.registries.datamaps;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;

/** Posted on each mod bus by the launcher; collects the data map types (the loader's own ones come first). */
public class RegisterDataMapTypesEvent extends Event implements IModBusEvent {
    private final Map<List<Object>, DataMapType<?, ?>> types = new LinkedHashMap<>();

    /** The types of the last event posted: the server loads their files with its data. */
    private static RegisterDataMapTypesEvent last;

    public RegisterDataMapTypesEvent() {
        last = this;
        register(NeoForgeDataMaps.OXIDIZABLES);
        register(NeoForgeDataMaps.WAXABLES);
    }

    public <R, T> void register(DataMapType<R, T> type) {
        if (types.putIfAbsent(List.of(type.registryKey(), type.id()), type) != null)
            throw new IllegalArgumentException("Duplicate data map type " + type);
    }

    /** Every registered type, in registration order. */
    public Collection<DataMapType<?, ?>> getDataMapTypes() { return Collections.unmodifiableCollection(types.values()); }

    /**
     * Reads each type's file data/<namespace>/data_maps/<registry>/<path>.json ({"values": {id: value or {"value": v}}})
     * and sets the values on the registry's holders, as the loader does with the server's data.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loadData(net.minecraft.server.packs.resources.ResourceManager resources) {
        if (last == null) return;
        for (DataMapType type : last.types.values()) {
            net.minecraft.core.Registry registry = net.minecraft.core.registries.BuiltInRegistries.get(type.registryKey());
            for (Object holder : registry.keySet().stream().map(id -> registry.get((net.minecraft.resources.Identifier) id).get()).toList())
                ((net.minecraft.core.Holder.Reference) holder).setData(type, null);
            net.minecraft.resources.Identifier file = net.minecraft.resources.Identifier.fromNamespaceAndPath(type.id().getNamespace(),
                    "data_maps/" + type.registryKey().location().getPath() + "/" + type.id().getPath() + ".json");
            resources.getResource(file).ifPresent(resource -> {
                try (java.io.Reader reader = resource.openAsReader()) {
                    com.google.gson.JsonObject values = com.google.gson.JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("values");
                    for (var entry : values.entrySet()) {
                        com.google.gson.JsonElement json = entry.getValue();
                        if (json.isJsonObject() && json.getAsJsonObject().has("value")) json = json.getAsJsonObject().get("value");
                        Object value = type.codec().parse(com.mojang.serialization.JsonOps.INSTANCE, json).result().orElse(null);
                        Optional<net.minecraft.core.Holder.Reference> holder = registry.get(net.minecraft.resources.Identifier.parse(entry.getKey()));
                        if (value != null && holder.isPresent()) holder.get().setData(type, value);
                    }
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            });
        }
    }
}
