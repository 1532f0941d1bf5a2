// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.block;

import net.minecraft.resources.Identifier;

/** The textures a fluid is drawn with, and its tint. */
public record FluidModel(Identifier still, Identifier flowing, Identifier overlay, int tint) {
}
