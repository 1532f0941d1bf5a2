// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Collects key categories (each once) and key mappings. */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping.Category> categories = new ArrayList<>();
    private final List<KeyMapping> keyMappings = new ArrayList<>();

    public void registerCategory(KeyMapping.Category category) {
        if (categories.contains(category)) throw new IllegalArgumentException("Category with id " + category.id() + " is already registered");
        categories.add(category);
    }

    public void register(KeyMapping key) {
        // Only adds the mapping to this stub's own list; NeoForge appends it to the game options'
        // key mappings.
        keyMappings.add(key);
    }

    public List<KeyMapping.Category> getCategories() {
        return Collections.unmodifiableList(categories);
    }

    public List<KeyMapping> getKeyMappings() {
        return Collections.unmodifiableList(keyMappings);
    }
}
