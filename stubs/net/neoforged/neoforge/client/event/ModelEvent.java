// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.model.standalone.SimpleUnbakedStandaloneModel;
import net.neoforged.neoforge.client.model.standalone.StandaloneModelKey;

public abstract class ModelEvent extends Event {
    /** Collects models to bake on their own, outside any block state (one per key). */
    public static class RegisterStandalone extends ModelEvent implements IModBusEvent {
        private final Map<StandaloneModelKey<?>, SimpleUnbakedStandaloneModel<?>> models = new LinkedHashMap<>();

        public <T> void register(StandaloneModelKey<T> key, SimpleUnbakedStandaloneModel<T> model) {
            if (models.putIfAbsent(key, model) != null) throw new IllegalArgumentException("Duplicate standalone model " + key);
        }

        public Map<StandaloneModelKey<?>, SimpleUnbakedStandaloneModel<?>> getModels() {
            return Collections.unmodifiableMap(models);
        }
    }
}
