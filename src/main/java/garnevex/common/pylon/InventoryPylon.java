/*
 * Builds the menu for a dimensional pylon tile. The server constructor receives the tile's real
 * upgrade inventory and coordinate data, while the client constructor makes a blank inventory with
 * the same slot count and a three-value data holder, which the menu fills in. addInvSlots adds one
 * upgrade slot for each pylon inventory slot, and each slot accepts only the types in
 * TilePylon.UPGRADES. getDataWrapper says where the player's own inventory slots are drawn.
 */
package garnevex.common.pylon;

import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.capability.types.item.PlayerSlotDataWrapper;
import garnevex.core.inventory.GenericInventoryTile;
import garnevex.core.inventory.slot.SlotUpgrade;
import garnevex.core.screen.component.ScreenComponentSlot;
import garnevex.registry.MenuRegistry;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * Dimensional pylon menu: four upgrade slots on the upgrades page; the gauge fills the home page,
 * so the player's inventory rows show on the settings page only.
 */
public class InventoryPylon extends GenericInventoryTile<TilePylon> {

    public InventoryPylon(int id, Inventory playerinv, CapabilityInventory invcap, ContainerData tilecoords) {
        super(MenuRegistry.MENU_DIMENSIONAL_PYLON.get(), id, playerinv, invcap, tilecoords);
    }

    /** Client-side constructor. */
    public InventoryPylon(int id, Inventory playerinv) {
        // The inventory size must match TilePylon.SLOT_COUNT, or the client's slot indices would
        // not line up with the server's.
        this(id, playerinv, new CapabilityInventory(TilePylon.SLOT_COUNT, false, false), new SimpleContainerData(3));
    }

    @Override
    public void addInvSlots(CapabilityInventory invcap, Inventory playerinv) {
        for (int i = 0; i < TilePylon.SLOT_COUNT; i++) {
            // The slots sit on one row at y 55, 24 apart: x is 81, 105, 129 and 153 for i = 0 to
            // 3.
            addSlot(new SlotUpgrade(invcap, nextIndex(), 81 + 24 * i, 55, new int[]{2}, TilePylon.UPGRADES));
        }
    }

    @Override
    public PlayerSlotDataWrapper getDataWrapper(Player player) {
        return new PlayerSlotDataWrapper(45, 89, 18, 18, 45, 203, 18, 18,
                ScreenComponentSlot.SlotType.SMALL, ScreenComponentSlot.SlotType.SMALL, new int[]{1}, new int[]{0, 1, 2});
    }
}
