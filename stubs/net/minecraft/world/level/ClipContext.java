// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A ray through the blocks: its ends, which block shapes stop it, and whether fluids do. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    public Fluid fluid() { return fluid; }

    public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) { return block.get(state, level, pos, collisionContext); }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING;

        public VoxelShape get(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            // VISUAL here takes the outline shape and FALLDAMAGE_RESETTING the collision shape;
            // the game uses the visual shape, and a full cube only for fall-damage-resetting
            // blocks.
            return this == COLLIDER || this == FALLDAMAGE_RESETTING ? state.getCollisionShape(level, pos, context) : state.getShape(level, pos, context);
        }
    }

    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }
}
