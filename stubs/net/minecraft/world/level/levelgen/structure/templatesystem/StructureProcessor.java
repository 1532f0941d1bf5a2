// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

/** Changes the blocks of a structure template as it is placed; its type is registered with its codec. */
public abstract class StructureProcessor {
    /** The block to place instead of the processed one (null removes it); by default the processed one. */
    public StructureTemplate.StructureBlockInfo process(LevelReader level, BlockPos offset, BlockPos pivot, StructureTemplate.StructureBlockInfo original,
                                                        StructureTemplate.StructureBlockInfo processed, StructurePlaceSettings settings, StructureTemplate template) {
        return processed;
    }

    protected abstract StructureProcessorType<?> getType();
}
