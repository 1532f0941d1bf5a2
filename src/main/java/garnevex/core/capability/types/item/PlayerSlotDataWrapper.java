package garnevex.core.capability.types.item;

import garnevex.core.screen.component.ScreenComponentSlot;

/**
 * Where a menu puts the player's slots: the corner, the step between slots and the frame of the
 * three inventory rows and of the hotbar, and the screen pages each part is shown on.
 */
public record PlayerSlotDataWrapper(int inventoryX, int inventoryY, int inventoryStepX, int inventoryStepY,
        int hotbarX, int hotbarY, int hotbarStepX, int hotbarStepY,
        ScreenComponentSlot.SlotType inventoryType, ScreenComponentSlot.SlotType hotbarType,
        int[] inventoryScreens, int[] hotbarScreens) {
}
