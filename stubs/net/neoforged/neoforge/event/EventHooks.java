// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Where game code posts the loader's events. */
public final class EventHooks {
    private EventHooks() {
    }

    /**
     * After an entity placed a block at pos (the block is already set): posts BlockEvent.EntityPlaceEvent.
     * If it is cancelled the old state is put back; returns whether it was cancelled.
     */
    public static boolean onBlockPlace(Entity entity, Level level, BlockPos pos, BlockState oldState, BlockState placedAgainst) {
        BlockState placed = level.getBlockState(pos);
        BlockEvent.EntityPlaceEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, placed, placedAgainst, entity));
        if (event.isCanceled()) {
            level.setBlock(pos, oldState, Block.UPDATE_ALL);
            return true;
        }
        return false;
    }
}
