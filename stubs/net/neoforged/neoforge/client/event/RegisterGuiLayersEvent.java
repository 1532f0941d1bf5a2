// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Collects the HUD layers in drawing order, starting from the game's own (which draw nothing in the stand-in).
 * An id can be registered once; placing next to an unknown layer fails.
 */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final List<Identifier> order = new ArrayList<>();
    private final Map<Identifier, GuiLayer> layers = new HashMap<>();

    public RegisterGuiLayersEvent() {
        for (Identifier id : VanillaGuiLayers.ORDER) registerAboveAll(id, (graphics, delta) -> {
        });
    }

    public void registerBelowAll(Identifier id, GuiLayer layer) {
        insert(0, id, layer);
    }

    public void registerBelow(Identifier other, Identifier id, GuiLayer layer) {
        insert(indexOf(other), id, layer);
    }

    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        insert(indexOf(other) + 1, id, layer);
    }

    public void registerAboveAll(Identifier id, GuiLayer layer) {
        insert(order.size(), id, layer);
    }

    private int indexOf(Identifier other) {
        int index = order.indexOf(other);
        if (index < 0) throw new IllegalArgumentException("Attempted to order against an unregistered layer " + other);
        return index;
    }

    private void insert(int index, Identifier id, GuiLayer layer) {
        if (layers.containsKey(id)) throw new IllegalArgumentException("Layer already registered: " + id);
        layers.put(id, layer);
        order.add(index, id);
    }

    /** The layers in drawing order. */
    public Map<Identifier, GuiLayer> getLayers() {
        Map<Identifier, GuiLayer> ordered = new LinkedHashMap<>();
        for (Identifier id : order) ordered.put(id, layers.get(id));
        return Collections.unmodifiableMap(ordered);
    }
}
