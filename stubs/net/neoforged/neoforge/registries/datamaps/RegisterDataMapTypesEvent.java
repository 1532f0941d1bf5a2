// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.registries.datamaps;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;

/** Posted on each mod bus by the launcher; collects the data map types (the loader's own ones come first). */
public class RegisterDataMapTypesEvent extends Event implements IModBusEvent {
    private final Map<List<Object>, DataMapType<?, ?>> types = new LinkedHashMap<>();

    public RegisterDataMapTypesEvent() {
        register(NeoForgeDataMaps.OXIDIZABLES);
        register(NeoForgeDataMaps.WAXABLES);
    }

    public <R, T> void register(DataMapType<R, T> type) {
        if (types.putIfAbsent(List.of(type.registryKey(), type.id()), type) != null)
            throw new IllegalArgumentException("Duplicate data map type " + type);
    }

    /** Every registered type, in registration order. */
    public Collection<DataMapType<?, ?>> getDataMapTypes() { return Collections.unmodifiableCollection(types.values()); }
}
