// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A player's items: 36 main slots (0-8 the hotbar) and, as slots 36-40, feet, legs, chest, head and
 * off hand. The selected hotbar slot is the main hand.
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    private static final EquipmentSlot[] EQUIPMENT = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private int selected;
    private int timesChanged;

    public Inventory(Player player) { this.player = player; }

    public static int getSelectionSize() { return SELECTION_SIZE; }
    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < SELECTION_SIZE; }
    public int getSelectedSlot() { return selected; }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) throw new IllegalArgumentException("Invalid selected slot " + slot);
        selected = slot;
    }

    public ItemStack getSelectedItem() { return items.get(selected); }
    public ItemStack setSelectedItem(ItemStack stack) { return items.set(selected, stack); }
    public NonNullList<ItemStack> getNonEquipmentItems() { return items; }

    public ItemStack getEquipment(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return getSelectedItem();
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public ItemStack setEquipment(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) return setSelectedItem(stack);
        ItemStack old = equipment.put(slot, stack);
        setChanged();
        return old == null ? ItemStack.EMPTY : old;
    }

    @Override public int getContainerSize() { return INVENTORY_SIZE + EQUIPMENT.length; }

    @Override
    public boolean isEmpty() {
        for (ItemStack s : items) if (!s.isEmpty()) return false;
        for (ItemStack s : equipment.values()) if (!s.isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) return items.get(slot);
        int e = slot - INVENTORY_SIZE;
        return e >= 0 && e < EQUIPMENT.length ? getEquipment(EQUIPMENT[e]) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) items.set(slot, stack);
        else if (slot - INVENTORY_SIZE >= 0 && slot - INVENTORY_SIZE < EQUIPMENT.length) equipment.put(EQUIPMENT[slot - INVENTORY_SIZE], stack);
        setChanged();
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack out = stack.split(count);
        setChanged();
        return out;
    }

    public void removeItem(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) {
            if (getItem(i) == stack) {
                setItem(i, ItemStack.EMPTY);
                return;
            }
        }
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack out = getItem(slot);
        if (slot >= 0 && slot < INVENTORY_SIZE) items.set(slot, ItemStack.EMPTY);
        else if (slot - INVENTORY_SIZE >= 0 && slot - INVENTORY_SIZE < EQUIPMENT.length) equipment.put(EQUIPMENT[slot - INVENTORY_SIZE], ItemStack.EMPTY);
        return out;
    }

    @Override public void setChanged() { timesChanged++; }
    public int getTimesChanged() { return timesChanged; }

    @Override public boolean stillValid(Player player) { return player.isAlive() && player == this.player; }

    @Override
    public void clearContent() {
        items.clear();
        equipment.clear();
        setChanged();
    }

    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpace(getSelectedItem(), stack)) return selected;
        ItemStack off = getEquipment(EquipmentSlot.OFFHAND);
        if (hasRemainingSpace(off, stack)) return SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) if (hasRemainingSpace(items.get(i), stack)) return i;
        return -1;
    }

    private boolean hasRemainingSpace(ItemStack here, ItemStack stack) {
        return !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack) && here.isStackable() && here.getCount() < getMaxStackSize(here);
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < INVENTORY_SIZE; i++) if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) return i;
        return -1;
    }

    /** Puts as much of the stack as fits into the inventory (the stack shrinks); true if all of it went in. */
    public boolean add(ItemStack stack) { return add(-1, stack); }

    /**
     * Differs from the game's add in three ways. A given slot here must be empty and takes the
     * whole stack, where the game tops up a matching stack in that slot. The result is true only
     * when the whole stack went in, where the game returns true once any of it was stored. No pop
     * animation time is set on stored stacks.
     */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        if (slot >= 0) {
            if (!getItem(slot).isEmpty()) return false;
            setItem(slot, stack.copyAndClear());
            return true;
        }
        // Only creative players take the damaged-stack path here. The game sends every damaged
        // stack to one free slot in any game mode. When a creative player has no free slot, the
        // game empties the stack and returns true, not false.
        if (player.isCreative() && stack.isDamaged()) {
            int free = getFreeSlot();
            if (free < 0) return false;
            items.set(free, stack.copyAndClear());
            setChanged();
            return true;
        }
        while (!stack.isEmpty()) {
            int target = getSlotWithRemainingSpace(stack);
            if (target < 0) target = getFreeSlot();
            if (target < 0) break;
            ItemStack here = getItem(target);
            if (here.isEmpty()) {
                setItem(target, stack.split(Math.min(stack.getCount(), getMaxStackSize(stack))));
            } else {
                int move = Math.min(stack.getCount(), getMaxStackSize(here) - here.getCount());
                here.grow(move);
                stack.shrink(move);
                setChanged();
            }
        }
        if (!stack.isEmpty() && player.isCreative()) stack.setCount(0);
        return stack.isEmpty();
    }

    /** Adds the stack, dropping what does not fit at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) player.drop(stack, false);
    }

    public boolean contains(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty() && ItemStack.isSameItemSameComponents(getItem(i), stack)) return true;
        return false;
    }

    public boolean contains(TagKey<Item> tag) { return contains(s -> s.is(tag)); }

    public boolean contains(Predicate<ItemStack> predicate) {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty() && predicate.test(getItem(i))) return true;
        return false;
    }

    /** Drops every item around the player (on death). */
    public void dropAll() {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (!stack.isEmpty()) {
                player.drop(stack, true);
                setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /** Each tick: lets every carried item run its inventory tick. */
    public void tick() {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (stack.isEmpty()) continue;
            EquipmentSlot slot = i == selected ? EquipmentSlot.MAINHAND : i >= INVENTORY_SIZE ? EQUIPMENT[i - INVENTORY_SIZE] : null;
            stack.inventoryTick(player.level(), player, slot);
        }
    }

    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, other.getItem(i));
        selected = other.selected;
    }

    public Component getName() { return Component.translatable("container.inventory"); }

    public void save(ValueOutput output) { ContainerHelper.saveAllItems(output, asList()); }

    public void load(ValueInput input) {
        NonNullList<ItemStack> all = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, all);
        for (int i = 0; i < all.size(); i++) setItem(i, all.get(i));
    }

    private List<ItemStack> asList() {
        NonNullList<ItemStack> all = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        for (int i = 0; i < all.size(); i++) all.set(i, getItem(i));
        return all;
    }
}
