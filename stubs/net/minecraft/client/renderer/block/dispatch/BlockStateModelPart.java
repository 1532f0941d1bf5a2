// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;

/** One part of a block model: quads culled with a face (direction) or never culled (null). */
public interface BlockStateModelPart {
    List<BakedQuad> getQuads(Direction direction);

    boolean useAmbientOcclusion();

    Material.Baked particleMaterial();

    int materialFlags();
}
