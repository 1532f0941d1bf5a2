// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.block.dispatch;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** One model file, turned by x/y degrees (multiples of 90). Bakes to a model with that single part. */
public record Variant(Identifier model, int x, int y) implements BlockStateModel.Unbaked {
    /**
     * This stub reads any integer for x and y and no uvlock flag; the game's variant accepts only
     * multiples of 90 and also reads uvlock.
     */
    public static final MapCodec<Variant> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Identifier.CODEC.fieldOf("model").forGetter(Variant::model),
            Codec.INT.optionalFieldOf("x", 0).forGetter(Variant::x),
            Codec.INT.optionalFieldOf("y", 0).forGetter(Variant::y)
    ).apply(i, Variant::new));

    @Override
    public void resolveDependencies(ResolvableModel.Resolver resolver) {
        resolver.markDependency(model);
    }

    @Override
    public BlockStateModel bake(ModelBaker baker) {
        BlockStateModelPart part = baker.bakeModel(model, x, y);
        return new BlockStateModel() {
            @Override
            public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> parts) {
                parts.add(part);
            }

            @Override
            public Material.Baked particleMaterial() {
                return part.particleMaterial();
            }

            @Override
            public int materialFlags() {
                return part.materialFlags();
            }
        };
    }
}
