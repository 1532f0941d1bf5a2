// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted before the outline of the targeted block is drawn; cancelling hides it. */
public class ExtractBlockOutlineRenderStateEvent extends Event implements ICancellableEvent {
    private final BlockPos blockPos;
    private final BlockState blockState;

    public ExtractBlockOutlineRenderStateEvent(BlockPos blockPos, BlockState blockState) {
        this.blockPos = blockPos;
        this.blockState = blockState;
    }

    public BlockPos getBlockPos() { return blockPos; }
    public BlockState getBlockState() { return blockState; }
}
