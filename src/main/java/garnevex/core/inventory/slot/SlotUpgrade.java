/*
 * Limits a machine slot to a single upgrade item whose upgrade type is among those passed in, and
 * also requires the inventory's own validator to accept it.
 */
package garnevex.core.inventory.slot;

import java.util.List;

import garnevex.common.item.ItemUpgrade;
import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.screen.component.ScreenComponentIcon;
import garnevex.core.screen.component.ScreenComponentSlot;

import net.minecraft.world.item.ItemStack;

/**
 * An upgrade slot of a machine: it takes one upgrade of the kinds the machine uses.
 */
public class SlotUpgrade extends SlotGeneric {
    private final List<ItemUpgrade.UpgradeType> types;

    public SlotUpgrade(CapabilityInventory inventory, int index, int x, int y, int[] screenNumbers, ItemUpgrade.UpgradeType[] types) {
        super(inventory, index, x, y, screenNumbers, ScreenComponentSlot.SlotType.SMALL, ScreenComponentIcon.IconType.UPGRADE);
        // List.of copies the array into an unmodifiable list and throws on a null array or a null
        // entry.
        this.types = List.of(types);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        // The item and type checks run first, so the inventory validator is consulted only for
        // upgrades of an allowed type.
        return stack.getItem() instanceof ItemUpgrade upgrade && types.contains(upgrade.getUpgradeType()) && super.mayPlace(stack);
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }
}
