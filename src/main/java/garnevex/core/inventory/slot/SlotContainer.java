package garnevex.core.inventory.slot;

import garnevex.core.screen.component.ScreenComponentIcon;
import garnevex.core.screen.component.ScreenComponentSlot;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;

/**
 * A menu slot that knows the screen pages it is shown on, its frame and its icon. A screen turns it
 * off with {@link #setActive} while another page is open.
 */
public class SlotContainer extends Slot {
    private final int[] screenNumbers;
    private final ScreenComponentSlot.SlotType slotType;
    private final ScreenComponentIcon.IconType iconType;
    private boolean active = true;

    public SlotContainer(Container container, int index, int x, int y, int[] screenNumbers,
            ScreenComponentSlot.SlotType slotType, ScreenComponentIcon.IconType iconType) {
        super(container, index, x, y);
        this.screenNumbers = screenNumbers;
        this.slotType = slotType;
        this.iconType = iconType;
    }

    public int[] getScreenNumbers() {
        return screenNumbers;
    }

    /** True when the slot belongs to the given screen page. */
    public boolean isScreenNumber(int screen) {
        for (int number : screenNumbers) {
            if (number == screen) {
                return true;
            }
        }
        return false;
    }

    public ScreenComponentSlot.SlotType getSlotType() {
        return slotType;
    }

    public ScreenComponentIcon.IconType getIconType() {
        return iconType;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return active;
    }
}
