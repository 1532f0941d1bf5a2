// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Drops container contents into the world as item entities. */
public final class Containers {
    private Containers() {
    }

    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
    }

    public static void dropContents(Level level, Entity entity, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) dropItemStack(level, entity.getX(), entity.getY(), entity.getZ(), container.getItem(i));
    }

    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        // One entity at a fixed offset takes it all; the game splits stacks into randomly sized,
        // randomly placed entities.
        ItemEntity item = new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, stack.copy());
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        stack.setCount(0);
    }
}
