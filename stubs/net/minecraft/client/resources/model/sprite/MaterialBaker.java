// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.resources.model.ModelDebugName;

@FunctionalInterface
public interface MaterialBaker {
    Material.Baked get(Material material, ModelDebugName name);
}
