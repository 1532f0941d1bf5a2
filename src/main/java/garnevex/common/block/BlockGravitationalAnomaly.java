package garnevex.common.block;

import garnevex.core.block.GenericEntityBlock;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The block of a gravitational anomaly: a small point nothing collides with, that cannot be broken
 * or dropped.
 */
public class BlockGravitationalAnomaly extends GenericEntityBlock {
    private static final VoxelShape SHAPE = box(6, 6, 6, 10, 10, 10);

    public BlockGravitationalAnomaly(Properties properties) {
        super(properties.strength(-1.0F, 3600000.0F).noCollision().noLootTable(), () -> TileRegistry.TILE_GRAVITATIONAL_ANOMALY.get());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
