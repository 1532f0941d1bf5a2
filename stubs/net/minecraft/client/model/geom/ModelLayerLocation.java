// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
