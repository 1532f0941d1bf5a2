package garnevex.common.inventory;

import garnevex.common.tile.TileAndroidSpawner;
import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.capability.types.item.PlayerSlotDataWrapper;
import garnevex.core.inventory.GenericInventoryTile;
import garnevex.core.inventory.slot.SlotGeneric;
import garnevex.core.screen.component.ScreenComponentIcon;
import garnevex.core.screen.component.ScreenComponentSlot;
import garnevex.registry.MenuRegistry;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * Menu for the {@link garnevex.common.tile.TileAndroidSpawner}: one
 * weapon slot (slot 0), five visible flashdrive slots (slots 1-5) and a sixth
 * flashdrive slot (slot 6) that is moved off-screen.
 *
 * <p>Button 0 ("Remove Androids") is handled here; other buttons go to the
 * parent menu.
 */
public class InventoryAndroidSpawner extends GenericInventoryTile<TileAndroidSpawner> {

    public static final int WIDTH = 225;
    public static final int HEIGHT = 186;

    public InventoryAndroidSpawner(int id, Inventory playerinv, CapabilityInventory invcap, ContainerData tilecoords) {
        super(MenuRegistry.MENU_ANDROID_SPAWNER.get(), id, playerinv, invcap, tilecoords);
    }

    /** Client-side constructor. */
    public InventoryAndroidSpawner(int id, Inventory playerinv) {
        // Seven slots: the color module slot plus the six flashdrive slots that addInvSlots adds in
        // that order, with the tile's flags and validator.
        this(id, playerinv, new CapabilityInventory(TileAndroidSpawner.SLOT_COUNT, false, false).setValidator(TileAndroidSpawner::isValid), new SimpleContainerData(3));
    }

    @Override
    public void addInvSlots(CapabilityInventory invcap, Inventory playerinv) {
        // Weapon slot 0 - the androids' weapon, displayed at slot position (8,48).
        addSlot(new SlotGeneric(invcap, this.nextIndex(), 8, 48, new int[]{0}, ScreenComponentSlot.SlotType.BIG,
                ScreenComponentIcon.IconType.WEAPON_COLOR));
        // Flashdrive slots 1-5 at (62 + 24*(i-1), 34); slot 6 is hidden off-screen.
        for (int i = 1; i <= 6; i++) {
            // Only i = 1..5 get on-screen positions, for example i = 3 gives x = 62 + 48 = 110.
            // Slot 6 goes to (-1000, -1000) and is given an empty int array instead of {0}.
            boolean showing = i < 6;
            addSlot(new SlotGeneric(invcap, this.nextIndex(), showing ? 62 + 24 * (i - 1) : -1000,
                    showing ? 34 : -1000, showing ? new int[]{0} : new int[]{},
                    ScreenComponentSlot.SlotType.BIG, ScreenComponentIcon.IconType.FLASHDRIVE_DARK));
        }
    }

    @Override
    public PlayerSlotDataWrapper getDataWrapper(Player player) {
        // The player inventory starts at (45, 101) and the hotbar at (45, 159), both in 18-pixel
        // steps with small slots.
        return new PlayerSlotDataWrapper(45, 101, 18, 18, 45, 159, 18, 18,
                ScreenComponentSlot.SlotType.SMALL, ScreenComponentSlot.SlotType.SMALL, new int[]{0, 1}, new int[]{0});
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Button 0 acts only when the tile resolves. With a null tile, id 0 falls through to the
        // parent menu like any other button.
        if (id == 0 && this.getTile() != null) { // Remove Androids
            this.getTile().removeAllAndroids();
            return true;
        }
        return super.clickMenuButton(player, id);
    }

}
