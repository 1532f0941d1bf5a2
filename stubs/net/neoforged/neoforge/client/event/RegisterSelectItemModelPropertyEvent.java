// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.item.properties.select.SelectItemModelProperty;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSelectItemModelPropertyEvent extends Event implements IModBusEvent {
    private final Map<Identifier, SelectItemModelProperty.Type<?, ?>> properties = new LinkedHashMap<>();

    public void register(Identifier id, SelectItemModelProperty.Type<?, ?> type) {
        if (properties.putIfAbsent(id, type) != null) throw new IllegalArgumentException("Duplicate select item model property " + id);
    }

    public Map<Identifier, SelectItemModelProperty.Type<?, ?>> getProperties() {
        return Collections.unmodifiableMap(properties);
    }
}
