/*
 * Binds a menu slot to one slot of a machine's CapabilityInventory and lets that inventory decide,
 * by the slot's container index, what may be placed and how many fit; subclasses narrow these
 * rules.
 */
package garnevex.core.inventory.slot;

import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.screen.component.ScreenComponentIcon;
import garnevex.core.screen.component.ScreenComponentSlot;

import net.minecraft.world.item.ItemStack;

/**
 * A slot of a machine inventory: it takes what the inventory's validator accepts.
 */
public class SlotGeneric extends SlotContainer {
    protected final CapabilityInventory inventory;

    public SlotGeneric(CapabilityInventory inventory, int index, int x, int y, int[] screenNumbers,
            ScreenComponentSlot.SlotType slotType, ScreenComponentIcon.IconType iconType) {
        super(inventory, index, x, y, screenNumbers, slotType, iconType);
        this.inventory = inventory;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        // getContainerSlot() is the inventory index passed at construction, not the slot's
        // position in the menu's slot list.
        return inventory.isItemValid(getContainerSlot(), stack);
    }

    @Override
    public int getMaxStackSize() {
        return inventory.getSlotLimit(getContainerSlot());
    }
}
