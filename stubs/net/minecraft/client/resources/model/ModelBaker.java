// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.sprite.MaterialBaker;
import net.minecraft.resources.Identifier;

/** What baking a model can ask for: baked materials (sprites), and model files baked into parts. */
public interface ModelBaker {
    MaterialBaker materials();

    /** The model file, rotated by whole quarter turns about x then y, baked into a part. */
    BlockStateModelPart bakeModel(Identifier model, int xRot, int yRot);
}
