// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Collects the client extensions of items; an item can get only one. */
public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    private final Map<Item, IClientItemExtensions> itemExtensions = new LinkedHashMap<>();

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        for (Item item : items)
            if (itemExtensions.putIfAbsent(item, extensions) != null)
                throw new IllegalStateException("Duplicate client extensions registration for item " + item);
    }

    public Map<Item, IClientItemExtensions> getItemExtensions() {
        return Collections.unmodifiableMap(itemExtensions);
    }
}
