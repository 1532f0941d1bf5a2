/*
 * Slot for android parts that accepts only items AndroidData validates for this slot's index, and
 * holds one item at a time. It extends SlotContainer with a small slot graphic and the given icon
 * and screen tabs.
 */
package garnevex.core.inventory.slot;

import garnevex.core.capability.types.android.AndroidData;
import garnevex.core.screen.component.ScreenComponentIcon;
import garnevex.core.screen.component.ScreenComponentSlot;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Android Part Slot class
 * Check if item placed in slot is valid Android Part.
 *
 */
public class SlotAndroidPart extends SlotContainer {

    public SlotAndroidPart(Container parts, int id, int x, int y, int[] screenTabNum, ScreenComponentIcon.IconType iconType) {
        super(parts, id, x, y, screenTabNum, ScreenComponentSlot.SlotType.SMALL, iconType);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        // Passes the container index, so validity can differ by slot position.
        return AndroidData.isValidPart(getContainerSlot(), stack);
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }
}
