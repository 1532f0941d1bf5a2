/*
 * Ties a machine block to its GenericMachineTile in the world. The facing is chosen at placement
 * and kept under rotation, and the block entity comes from the supplied type. The block's own
 * ticker forwards each tick to the tile. Use and comparator reads look up the tile at the position
 * and defer to its menu provider and comparator signal. When no machine tile is there, use passes
 * and the comparator signal is zero.
 */
package garnevex.core.block;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import garnevex.core.tile.types.GenericMachineTile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The block of a machine: it faces the player who placed it, makes its block entity, ticks it,
 * opens its menu on use and gives comparators the machine's signal.
 */
public class GenericEntityBlock extends BaseEntityBlock {
    /**
     * This is the full six-direction property, so aimed machines can face up or down, while the
     * others only get horizontal values.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    /**
     * Read through get() at each use, in newBlockEntity and in getTicker's type check.
     */
    private final Supplier<? extends BlockEntityType<?>> type;
    private final boolean aimed;

    /** A machine facing one of the four horizontal directions. */
    public GenericEntityBlock(Properties properties, Supplier<? extends BlockEntityType<?>> type) {
        this(properties, type, false);
    }

    /** {@code aimed}: the machine faces where the player looks, up and down included (a beam). */
    public GenericEntityBlock(Properties properties, Supplier<? extends BlockEntityType<?>> type, boolean aimed) {
        super(properties);
        this.type = type;
        this.aimed = aimed;
        // North is the facing a state has until placement picks one.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /** The block entity type is not data, so the codec stands for this one registered block. */
    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return MapCodec.unit(this);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** The front faces the player, or for an aimed machine, where the player looks. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The horizontal direction is the way the player looks, so its opposite points the front
        // back at them. A player looking north places a machine facing south.
        Direction facing = aimed ? context.getNearestLookingDirection() : context.getHorizontalDirection().getOpposite();
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Rotation only turns horizontal directions, so an aimed machine facing up or down keeps
        // its facing.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type.get().create(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // A ticker is given only for this block's own type; any other type gets null, so nothing
        // ticks. The double cast bridges the generic type. The ticker runs on both client and
        // server and leaves any split between them to the tile's tick.
        return blockEntityType == type.get() ? (BlockEntityTicker<T>) (BlockEntityTicker<BlockEntity>) (lvl, pos, st, be) -> {
            if (be instanceof GenericMachineTile machine) {
                machine.tick();
            }
        } : null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        MenuProvider provider = getMenuProvider(state, level, pos);
        // Without a machine tile or its menu, PASS lets other interactions handle the click.
        if (provider == null) {
            return InteractionResult.PASS;
        }
        // The menu is opened on the server only, but the client still returns SUCCESS, so both
        // sides agree the use was handled.
        if (!level.isClientSide()) {
            player.openMenu(provider);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof GenericMachineTile machine ? machine.getMenuProvider() : null;
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        // Zero when the block entity at the position is missing or is not a machine tile.
        return level.getBlockEntity(pos) instanceof GenericMachineTile machine ? machine.getComparatorSignal() : 0;
    }
}
