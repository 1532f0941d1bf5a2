package garnevex.block.entity;

import garnevex.core.capability.types.matter.CapabilityMatterStorage;
import garnevex.core.tile.types.GenericMachineTile;
import garnevex.init.MOFluids;
import garnevex.platform.Platform;
import garnevex.platform.transfer.FluidStack;
import garnevex.platform.transfer.IFluidHandler;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Carries matter plasma: a small tank that levels itself with neighbouring pipes and pushes into any other
 * neighbouring tank that takes plasma.
 */
public class MatterPipeBlockEntity extends GenericMachineTile {
    public static final int CAPACITY = 1_000;
    /** Most plasma moved through one side per tick, in mB. */
    public static final int TRANSFER_PER_TICK = 200;

    private final MachineMatterStorage tank;

    public MatterPipeBlockEntity(BlockPos pos, BlockState state) {
        super(TileRegistry.TILE_MATTER_PIPE.get(), pos, state);
        tank = addMatterStorageCap(CAPACITY, true, true);
        setTickable();
    }

    public IFluidHandler getTank() {
        return tank;
    }

    @Override
    public void tickServer() {
        for (Direction side : Direction.values()) {
            // Pipes level out with each other, half the difference at a time, so plasma does not
            // flow back and forth between them.
            if (level.getBlockEntity(getBlockPos().relative(side)) instanceof MatterPipeBlockEntity other) {
                int move = Math.min(TRANSFER_PER_TICK, ((int) tank.getMatterStored() - (int) other.tank.getMatterStored()) / 2);
                if (move > 0) {
                    tank.removeMatter(other.tank.giveMatter(move));
                }
            }
        }
        pushMatter(this, tank);
    }

    /**
     * Offers the machine's matter, as plasma, to every neighbouring tank that is not a pipe (pipes level out on
     * their own), up to {@link #TRANSFER_PER_TICK} per side.
     */
    static void pushMatter(GenericMachineTile from, CapabilityMatterStorage matter) {
        for (Direction side : Direction.values()) {
            int offered = (int) Math.min(TRANSFER_PER_TICK, matter.getMatterStored());
            if (offered <= 0) {
                return;
            }
            BlockPos pos = from.getBlockPos().relative(side);
            if (from instanceof MatterPipeBlockEntity && from.getLevel().getBlockEntity(pos) instanceof MatterPipeBlockEntity) {
                continue;
            }
            Platform.INSTANCE.fluidHandler(from.getLevel(), pos, side.getOpposite()).ifPresent(handler -> {
                int filled = handler.fill(new FluidStack(MOFluids.MATTER_PLASMA.get(), offered), IFluidHandler.FluidAction.EXECUTE);
                if (filled > 0) {
                    matter.removeMatter(filled);
                }
            });
        }
    }
}
