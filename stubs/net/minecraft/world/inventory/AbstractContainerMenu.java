// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * An open menu: slots over containers, the stack held by the cursor, and int data slots. Clicks move
 * stacks between the cursor and slots as the game's inventory screens do.
 */
public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The 27 main slots below and the 9 hotbar slots under them, from the given corner. */
    protected void addStandardInventorySlots(Container inventory, int x, int y) {
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col + row * 9 + 9, x + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, x + col * 18, y + 58));
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) { for (int i = 0; i < data.getCount(); i++) addDataSlot(DataSlot.forContainer(data, i)); }

    public void setData(int id, int value) { dataSlots.get(id).set(value); }
    public Slot getSlot(int index) { return slots.get(index); }
    public boolean isValidSlotIndex(int index) { return index == -1 || index == SLOT_CLICKED_OUTSIDE || index >= 0 && index < slots.size(); }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }
    public boolean clickMenuButton(Player player, int id) { return false; }
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> out = NonNullList.create();
        for (Slot s : slots) out.add(s.getItem());
        return out;
    }

    /** Syncs changed values to the client; there is no remote client, so only the change flags are updated. */
    public void broadcastChanges() { for (DataSlot d : dataSlots) d.checkAndClearUpdateFlag(); }

    /** The menu closes: the stack on the cursor goes back to the player (or is dropped). */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            if (player.isAlive()) player.getInventory().placeItemBackInInventory(carried);
            else player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) player.getInventory().placeItemBackInInventory(container.removeItemNoUpdate(i));
    }

    public void clicked(int slotId, int button, ClickType type, Player player) {
        switch (type) {
            case PICKUP -> pickup(slotId, button, player);
            case QUICK_MOVE -> quickMove(slotId, player);
            case SWAP -> swap(slotId, button, player);
            case THROW -> throwItem(slotId, button, player);
            case CLONE -> cloneItem(slotId, player);
            case PICKUP_ALL -> pickupAll(slotId, player);
            // Drag-splitting does nothing in this stub, while Minecraft spreads the carried stack
            // over the dragged slots.
            case QUICK_CRAFT -> { }
        }
    }

    private void pickup(int slotId, int button, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
            if (button == 0) carried = ItemStack.EMPTY;
            return;
        }
        if (slotId < 0) return;
        Slot slot = slots.get(slotId);
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                int take = button == 0 ? here.getCount() : (here.getCount() + 1) / 2;
                carried = slot.safeTake(take, Integer.MAX_VALUE, player);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(here, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack old = here;
                    slot.setByPlayer(carried);
                    carried = old;
                    slot.onTake(player, old);
                }
            } else if (ItemStack.isSameItemSameComponents(here, carried)) {
                int move = Math.min(here.getCount(), carried.getMaxStackSize() - carried.getCount());
                if (move > 0) {
                    carried.grow(move);
                    slot.safeTake(move, Integer.MAX_VALUE, player);
                }
            }
        }
        slot.setChanged();
    }

    private void quickMove(int slotId, Player player) {
        if (slotId < 0) return;
        Slot slot = slots.get(slotId);
        if (!slot.mayPickup(player)) return;
        for (int guard = 0; guard < 64; guard++) {
            ItemStack moved = quickMoveStack(player, slotId);
            if (moved.isEmpty() || !ItemStack.isSameItem(slot.getItem(), moved)) break;
        }
    }

    private void swap(int slotId, int button, Player player) {
        if (slotId < 0) return;
        Inventory inv = player.getInventory();
        Slot slot = slots.get(slotId);
        ItemStack other = inv.getItem(button);
        ItemStack here = slot.getItem();
        if (other.isEmpty() && here.isEmpty()) return;
        if (other.isEmpty()) {
            if (slot.mayPickup(player)) {
                inv.setItem(button, here);
                slot.setByPlayer(ItemStack.EMPTY);
                slot.onTake(player, here);
            }
        } else if (here.isEmpty()) {
            if (slot.mayPlace(other)) {
                int max = slot.getMaxStackSize(other);
                if (other.getCount() > max) {
                    slot.setByPlayer(other.split(max));
                } else {
                    slot.setByPlayer(other);
                    inv.setItem(button, ItemStack.EMPTY);
                }
            }
        } else if (slot.mayPickup(player) && slot.mayPlace(other) && other.getCount() <= slot.getMaxStackSize(other)) {
            slot.setByPlayer(other);
            inv.setItem(button, here);
            slot.onTake(player, here);
        }
    }

    private void throwItem(int slotId, int button, Player player) {
        if (slotId < 0 || !carried.isEmpty()) return;
        Slot slot = slots.get(slotId);
        if (!slot.hasItem()) return;
        ItemStack taken = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
        player.drop(taken, true);
    }

    private void cloneItem(int slotId, Player player) {
        if (slotId < 0 || !player.getAbilities().instabuild || !carried.isEmpty()) return;
        Slot slot = slots.get(slotId);
        if (slot.hasItem()) carried = slot.getItem().copyWithCount(slot.getItem().getMaxStackSize());
    }

    private void pickupAll(int slotId, Player player) {
        if (slotId < 0 || carried.isEmpty()) return;
        Slot clickedSlot = slots.get(slotId);
        if (clickedSlot.hasItem() && clickedSlot.mayPickup(player)) return;
        // Minecraft scans in two passes, taking from partial stacks before full ones, and walks
        // backwards on a right click; this stub makes one forward pass.
        for (Slot s : slots) {
            if (carried.getCount() >= carried.getMaxStackSize()) break;
            if (s.hasItem() && ItemStack.isSameItemSameComponents(s.getItem(), carried) && s.mayPickup(player) && canTakeItemForPickAll(carried, s)) {
                ItemStack taken = s.safeTake(carried.getMaxStackSize() - carried.getCount(), Integer.MAX_VALUE, player);
                carried.grow(taken.getCount());
            }
        }
    }

    /** Moves as much of the stack as fits into slots start..end (merging first, then empty slots); true if any moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack here = slot.getItem();
                if (!here.isEmpty() && ItemStack.isSameItemSameComponents(stack, here)) {
                    int max = slot.getMaxStackSize(here);
                    int move = Math.min(stack.getCount(), max - here.getCount());
                    if (move > 0) {
                        here.grow(move);
                        stack.shrink(move);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = slots.get(i);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                int max = slot.getMaxStackSize(stack);
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), max)));
                slot.setChanged();
                moved = true;
                break;
            }
        }
        return moved;
    }

    public static boolean canItemQuickReplace(Slot slot, ItemStack stack, boolean ignoreSize) {
        boolean empty = slot == null || !slot.hasItem();
        if (!empty && ItemStack.isSameItemSameComponents(stack, slot.getItem())) return slot.getItem().getCount() + (ignoreSize ? 0 : stack.getCount()) <= stack.getMaxStackSize();
        return empty;
    }
}
