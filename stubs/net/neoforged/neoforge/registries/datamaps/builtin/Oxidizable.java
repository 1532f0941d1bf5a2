// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.registries.datamaps.builtin;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/** The block a block turns into when it oxidizes one stage further. */
public record Oxidizable(Block nextOxidationStage) {
    static final Codec<Block> BLOCK = Identifier.CODEC.comapFlatMap(id -> BuiltInRegistries.BLOCK.getOptional(id)
            .map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown block " + id)), BuiltInRegistries.BLOCK::getKey);
    public static final Codec<Oxidizable> CODEC = BLOCK.fieldOf("next_oxidation_stage").xmap(Oxidizable::new, Oxidizable::nextOxidationStage).codec();
}
