package garnevex.core.inventory.slot;

import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.screen.component.ScreenComponentIcon;
import garnevex.core.screen.component.ScreenComponentSlot;
import garnevex.core.tile.types.GenericMachineTile;

import net.minecraft.world.item.ItemStack;

/**
 * The slot of a machine that exchanges energy with the item in it: only items that hold energy fit,
 * one at a time.
 */
public class SlotEnergyCharging extends SlotGeneric {

    public SlotEnergyCharging(CapabilityInventory inventory, int index, int x, int y, int[] screenNumbers) {
        super(inventory, index, x, y, screenNumbers, ScreenComponentSlot.SlotType.BIG, ScreenComponentIcon.IconType.ENERGY);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return GenericMachineTile.itemEnergy(stack) != null && super.mayPlace(stack);
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }
}
