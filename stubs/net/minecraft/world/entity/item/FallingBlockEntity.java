// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A block that falls: it lands as the block again where there is room, else it drops as its item. */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.AIR.defaultBlockState();
    public int time;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }

    /** Takes the block out of the level and makes it fall from its place. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(EntityTypes.FALLING_BLOCK, level);
        entity.blockState = state;
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        entity.setOldPosAndRot();
        // The game leaves the block's fluid behind, so a waterlogged block leaves water; this stub
        // always leaves air.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.addFreshEntity(entity);
        return entity;
    }

    public BlockState getBlockState() { return blockState; }

    @Override protected double getDefaultGravity() { return 0.04; }

    @Override
    public void tick() {
        if (blockState.isAir()) { discard(); return; }
        time++;
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (level().isClientSide()) return;
        // At 600 ticks this stub still places the block when the spot can be replaced; the game
        // instead drops it as an item, when block drops are enabled.
        if (onGround() || time > 600) {
            BlockPos pos = blockPosition();
            if (level().getBlockState(pos).canBeReplaced()) level().setBlock(pos, blockState, Block.UPDATE_ALL);
            else Block.popResource(level(), pos, new net.minecraft.world.item.ItemStack(blockState.getBlock().asItem()));
            discard();
        }
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }
    @Override protected void readAdditionalSaveData(ValueInput input) { time = input.getIntOr("Time", 0); }
    @Override protected void addAdditionalSaveData(ValueOutput output) { output.putInt("Time", time); }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
}
