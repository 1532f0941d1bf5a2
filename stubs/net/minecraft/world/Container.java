// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Slots of item stacks. */
public interface Container {
    int getContainerSize();
    boolean isEmpty();
    ItemStack getItem(int slot);
    ItemStack removeItem(int slot, int count);
    ItemStack removeItemNoUpdate(int slot);
    void setItem(int slot, ItemStack stack);
    void setChanged();
    boolean stillValid(Player player);
    void clearContent();

    default int getMaxStackSize() { return 99; }
    default int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
    default boolean canPlaceItem(int slot, ItemStack stack) { return true; }
    default boolean canTakeItem(Container target, int slot, ItemStack stack) { return true; }
    default void startOpen(Player player) { }
    default void stopOpen(Player player) { }

    default int countItem(net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i).is(item)) n += getItem(i).getCount();
        return n;
    }

    /** A block entity's container is usable while it exists and the player is within reach. */
    static boolean stillValidBlockEntity(BlockEntity be, Player player) { return stillValidBlockEntity(be, player, 4.0F); }

    static boolean stillValidBlockEntity(BlockEntity be, Player player, float distance) {
        if (be.isRemoved() || be.getLevel() == null || be.getLevel().getBlockEntity(be.getBlockPos()) != be) return false;
        return player.canInteractWithBlock(be.getBlockPos(), distance);
    }
}
