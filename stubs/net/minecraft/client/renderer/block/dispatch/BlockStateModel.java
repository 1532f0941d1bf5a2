// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.block.dispatch;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** The model a block state draws with: it adds its parts for a position. */
public interface BlockStateModel {
    void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> parts);

    Material.Baked particleMaterial();

    int materialFlags();

    /** A block-state model as written in a block-state file; the codec reads a single variant. */
    interface Unbaked extends ResolvableModel {
        Codec<Unbaked> CODEC = Variant.MAP_CODEC.codec().xmap(v -> (Unbaked) v, u -> (Variant) u);

        BlockStateModel bake(ModelBaker baker);
    }
}
