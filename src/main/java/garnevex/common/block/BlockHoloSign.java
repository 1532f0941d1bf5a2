package garnevex.common.block;

import garnevex.client.screen.ScreenHoloSign;
import garnevex.common.tile.TileHoloSign;
import garnevex.core.block.GenericEntityBlock;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A holo sign. Used, it opens the screen that edits its text on the client; the screen sends the
 * text to the server.
 */
public class BlockHoloSign extends GenericEntityBlock {

    public BlockHoloSign(Properties properties) {
        super(properties.strength(1.0F, 6.0F).noOcclusion(), () -> TileRegistry.TILE_HOLO_SIGN.get());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide() && level.getBlockEntity(pos) instanceof TileHoloSign sign) {
            ScreenHoloSign.open(sign);
        }
        return InteractionResult.SUCCESS;
    }
}
