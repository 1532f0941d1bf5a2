// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.BlockGetter;

/** A block view the renderer reads neighbours from. */
public interface BlockAndTintGetter extends BlockGetter {
}
