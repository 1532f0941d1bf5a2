package garnevex.common.tile.station;

import garnevex.core.tile.types.GenericMachineTile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The base of the stations, the machines a player stands at to work on something of theirs (a
 * weapon, their android body). A station does not tick by itself.
 */
public abstract class BaseStationTile extends GenericMachineTile {

    protected BaseStationTile(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
