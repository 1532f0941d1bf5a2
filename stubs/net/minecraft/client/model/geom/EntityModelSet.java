// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** The registered layer definitions; bakeLayer builds a fresh part tree from one. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new HashMap<>();

    public void register(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
        if (layers.putIfAbsent(location, definition) != null)
            throw new IllegalArgumentException("Duplicate layer definition for " + location);
    }

    public boolean has(ModelLayerLocation location) {
        return layers.containsKey(location);
    }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        Supplier<LayerDefinition> definition = layers.get(location);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + location);
        return definition.get().bakeRoot();
    }
}
