/*
 * Builds the gravitational stabilizer's menu. addInvSlots adds slots in a fixed order, so the
 * energy charging slot takes the first index and the four upgrade slots take the next four,
 * matching the tile's layout. The client constructor sizes a fresh inventory with
 * TileGravitationalStabilizer.SLOT_COUNT so that these five indices exist on both sides.
 * getDataWrapper places the player's inventory and hotbar.
 */
package garnevex.common.inventory;

import garnevex.common.item.ItemUpgrade;
import garnevex.common.tile.TileGravitationalStabilizer;
import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.capability.types.item.PlayerSlotDataWrapper;
import garnevex.core.inventory.GenericInventoryTile;
import garnevex.core.inventory.slot.SlotEnergyCharging;
import garnevex.core.inventory.slot.SlotUpgrade;
import garnevex.core.screen.component.ScreenComponentSlot;
import garnevex.registry.MenuRegistry;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * Gravitational stabilizer menu: a battery slot that powers the stabilizer (slot 0, home page) and
 * four power-storage upgrade slots (slots 1-4, upgrades page).
 */
public class InventoryGravitationalStabilizer extends GenericInventoryTile<TileGravitationalStabilizer> {

    /**
     * The tile's own array is re-exposed here, so the upgrade slots in this menu accept exactly
     * the types the tile lists.
     */
    public static final ItemUpgrade.UpgradeType[] UPGRADES = TileGravitationalStabilizer.UPGRADES;

    public InventoryGravitationalStabilizer(int id, Inventory playerinv, CapabilityInventory invcap, ContainerData tilecoords) {
        super(MenuRegistry.MENU_GRAVITATIONAL_STABILIZER.get(), id, playerinv, invcap, tilecoords);
    }

    /** Client-side constructor. */
    public InventoryGravitationalStabilizer(int id, Inventory playerinv) {
        // addInvSlots takes five indices from this inventory: one charging slot and four upgrade
        // slots.
        this(id, playerinv, new CapabilityInventory(TileGravitationalStabilizer.SLOT_COUNT, false, false), new SimpleContainerData(3));
    }

    @Override
    public void addInvSlots(CapabilityInventory invcap, Inventory playerinv) {
        // This slot is added first, so it takes the first index and becomes slot 0.
        addSlot(new SlotEnergyCharging(invcap, nextIndex(), 8, 48, new int[]{0}));
        for (int i = 0; i < 4; i++) {
            // The upgrade slots are 24 pixels apart on one row at y 55: x is 81, 105, 129 and 153
            // for i from 0 to 3.
            addSlot(new SlotUpgrade(invcap, nextIndex(), 81 + 24 * i, 55, new int[]{2}, UPGRADES));
        }
    }

    @Override
    public PlayerSlotDataWrapper getDataWrapper(Player player) {
        return new PlayerSlotDataWrapper(45, 89, 18, 18, 45, 203, 18, 18,
                ScreenComponentSlot.SlotType.SMALL, ScreenComponentSlot.SlotType.SMALL, new int[]{0, 1, 2}, new int[]{0, 1, 2});
    }
}
