// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A saved piece of the world: blocks relative to a corner, with their block entity data. */
public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();

    public List<StructureBlockInfo> blocks() { return blocks; }

    public void addBlock(BlockPos relative, BlockState state, CompoundTag nbt) { blocks.add(new StructureBlockInfo(relative, state, nbt)); }

    /** Places the blocks (rotated, run through the processors) with their block entity data. */
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos offset, BlockPos pivot, StructurePlaceSettings settings) {
        boolean placed = false;
        for (StructureBlockInfo original : blocks) {
            BlockPos rel = original.pos();
            // Rotates about the template origin and hands the pivot only to the processors, while
            // the game's placement rotates about the pivot.
            BlockPos world = offset.offset(rotate(rel, settings));
            StructureBlockInfo info = new StructureBlockInfo(world, original.state().rotate(settings.getRotation()), original.nbt());
            for (StructureProcessor p : settings.getProcessors()) {
                if (info == null) break;
                info = p.process(level, offset, pivot, original, info, settings, this);
            }
            if (info == null) continue;
            // The update flags are fixed here; the game's placeInWorld takes them as an argument.
            if (level.setBlock(info.pos(), info.state(), Block.UPDATE_CLIENTS)) placed = true;
            if (info.nbt() != null && level instanceof Level l) {
                BlockEntity be = l.getBlockEntity(info.pos());
                if (be != null) be.loadWithComponents(net.minecraft.world.level.storage.TagValueInput.create(l.registryAccess(), info.nbt()));
            }
        }
        return placed;
    }

    private static BlockPos rotate(BlockPos p, StructurePlaceSettings settings) {
        return switch (settings.getRotation()) {
            case NONE -> p;
            case CLOCKWISE_90 -> new BlockPos(-p.getZ(), p.getY(), p.getX());
            case CLOCKWISE_180 -> new BlockPos(-p.getX(), p.getY(), -p.getZ());
            case COUNTERCLOCKWISE_90 -> new BlockPos(p.getZ(), p.getY(), -p.getX());
        };
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
    }
}
