// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.event.EventHooks;

/** The item of a block: using it on a block places the block beside (or into a replaceable one). */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        if (!place.canPlace()) return InteractionResult.FAIL;
        Level level = place.getLevel();
        BlockPos pos = place.getClickedPos();
        BlockState state = block.getStateForPlacement(place);
        if (state == null) return InteractionResult.FAIL;
        BlockState old = level.getBlockState(pos);
        // Minecraft also refuses placement when an entity blocks the space and plays the block's
        // place sound; this stub does neither.
        if (!level.setBlock(pos, state, Block.UPDATE_ALL)) return InteractionResult.FAIL;
        if (place.getPlayer() != null && EventHooks.onBlockPlace(place.getPlayer(), level, pos, old, level.getBlockState(context.getClickedPos()))) return InteractionResult.FAIL;
        block.setPlacedBy(level, pos, level.getBlockState(pos), place.getPlayer(), place.getItemInHand());
        place.getItemInHand().consume(1, place.getPlayer());
        return InteractionResult.SUCCESS;
    }
}
