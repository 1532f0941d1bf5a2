// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;
import net.minecraft.resources.Identifier;

/** The texture layers an equipment asset draws, per layer type. */
public record EquipmentClientInfo(Map<LayerType, List<Layer>> layers) {
    public List<Layer> getLayers(LayerType type) {
        return layers.getOrDefault(type, List.of());
    }

    public enum LayerType {
        HUMANOID, HUMANOID_LEGGINGS, HUMANOID_BABY, WINGS, WOLF_BODY, HORSE_BODY, LLAMA_BODY, PIG_SADDLE
    }

    public record Layer(Identifier textureId) {
    }
}
