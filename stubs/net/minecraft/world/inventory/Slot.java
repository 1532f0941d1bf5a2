// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.inventory;

import java.util.Optional;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a place in a container, shown at x, y. */
public class Slot {
    private final int slot;
    public final Container container;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() { return slot; }
    public ItemStack getItem() { return container.getItem(slot); }
    public boolean hasItem() { return !getItem().isEmpty(); }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setByPlayer(ItemStack stack) { set(stack); }
    public void setChanged() { container.setChanged(); }
    public boolean mayPlace(ItemStack stack) { return true; }
    public boolean mayPickup(Player player) { return true; }
    public int getMaxStackSize() { return container.getMaxStackSize(); }
    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
    public ItemStack remove(int amount) { return container.removeItem(slot, amount); }
    public void onTake(Player player, ItemStack stack) { setChanged(); }
    public void onQuickCraft(ItemStack original, ItemStack moved) { }
    public boolean isActive() { return true; }
    public boolean allowModification(Player player) { return mayPickup(player) && mayPlace(getItem()); }
    public boolean isSameInventory(Slot other) { return container == other.container; }

    /** Puts up to count of the stack into the slot; returns what is left of the stack. */
    public ItemStack safeInsert(ItemStack stack, int count) {
        if (stack.isEmpty() || !mayPlace(stack)) return stack;
        ItemStack here = getItem();
        int move = Math.min(Math.min(count, stack.getCount()), getMaxStackSize(stack) - here.getCount());
        if (move <= 0) return stack;
        if (here.isEmpty()) set(stack.split(move));
        else if (ItemStack.isSameItemSameComponents(here, stack)) {
            stack.shrink(move);
            here.grow(move);
            set(here);
        }
        return stack;
    }

    public ItemStack safeInsert(ItemStack stack) { return safeInsert(stack, stack.getCount()); }

    /** Takes up to count (limited by decrement) when the player may; empty otherwise. */
    public Optional<ItemStack> tryRemove(int count, int decrement, Player player) {
        // This stub refuses only when mayPickup is false; Minecraft also refuses when
        // allowModification is false and the decrement is below the slot's count.
        if (!mayPickup(player) || !allowModification(player) && !mayPickup(player)) return Optional.empty();
        count = Math.min(count, decrement);
        ItemStack taken = remove(count);
        if (taken.isEmpty()) return Optional.empty();
        if (getItem().isEmpty()) setByPlayer(ItemStack.EMPTY);
        return Optional.of(taken);
    }

    public ItemStack safeTake(int count, int decrement, Player player) {
        Optional<ItemStack> taken = tryRemove(count, decrement, player);
        taken.ifPresent(s -> onTake(player, s));
        return taken.orElse(ItemStack.EMPTY);
    }
}
