// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

/** A texture a model uses; Baked is the same resolved to its atlas sprite, with its material flags. */
public record Material(Identifier texture) {
    public record Baked(Material material, TextureAtlasSprite sprite, int flags) {
    }
}
