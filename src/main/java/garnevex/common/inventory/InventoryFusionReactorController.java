/*
 * Builds the fusion reactor controller's menu from a slot inventory and a container data holder.
 * The server constructor receives both from its caller, while the client constructor makes its own
 * before delegating to the same parent constructor. addInvSlots adds the energy charging slot and
 * then the four upgrade slots, each taking the next index, so indices follow creation order.
 * getDataWrapper lays out the player's inventory and hotbar rows.
 */
package garnevex.common.inventory;

import garnevex.common.item.ItemUpgrade;
import garnevex.common.tile.TileFusionReactorController;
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
 * Menu for the fusion reactor controller. Energy charge slot (slot 0)
 * followed by four power-storage upgrade slots (slots 1-4).
 */
public class InventoryFusionReactorController extends GenericInventoryTile<TileFusionReactorController> {

    /**
     * The same array is passed to all four upgrade slots, so a type added here applies to each of
     * them.
     */
    public static final ItemUpgrade.UpgradeType[] UPGRADES = new ItemUpgrade.UpgradeType[] { ItemUpgrade.UpgradeType.POWER_STORAGE };

    // Y position of the player hotbar in the GUI.
    public static final int HOTBAR_Y = 203;

    public InventoryFusionReactorController(int id, Inventory playerinv, CapabilityInventory invcap, ContainerData tilecoords) {
        super(MenuRegistry.MENU_FUSION_REACTOR_CONTROLLER.get(), id, playerinv, invcap, tilecoords);
    }

    /** Client-side constructor. */
    public InventoryFusionReactorController(int id, Inventory playerinv) {
        // The client builds an inventory of the tile's SLOT_COUNT size and a three-entry data
        // holder; these sizes must stay in step with what the server side supplies.
        this(id, playerinv, new CapabilityInventory(TileFusionReactorController.SLOT_COUNT, true, true), new SimpleContainerData(3));
    }

    @Override
    public void addInvSlots(CapabilityInventory invcap, Inventory playerinv) {
        // Energy charge slot 0.
        addSlot(new SlotEnergyCharging(invcap, this.nextIndex(), 8, 48, new int[] { 0 }));
        // Upgrade slots 1-4.
        addSlot(new SlotUpgrade(invcap, this.nextIndex(), 81, 55, new int[] { 1 }, UPGRADES));
        // The upgrade slots step 24 pixels apart in x from 81, giving 81, 105, 129 and 153, all at
        // y 55.
        addSlot(new SlotUpgrade(invcap, this.nextIndex(), 105, 55, new int[] { 1 }, UPGRADES));
        addSlot(new SlotUpgrade(invcap, this.nextIndex(), 129, 55, new int[] { 1 }, UPGRADES));
        addSlot(new SlotUpgrade(invcap, this.nextIndex(), 153, 55, new int[] { 1 }, UPGRADES));
    }

    @Override
    public PlayerSlotDataWrapper getDataWrapper(Player player) {
        // The hotbar row uses HOTBAR_Y (203), placed well below the inventory row at 89.
        return new PlayerSlotDataWrapper(45, 89, 18, 18, 45, HOTBAR_Y, 18, 18,
                ScreenComponentSlot.SlotType.SMALL, ScreenComponentSlot.SlotType.SMALL, new int[] { 0, 1 }, new int[] { 0, 1 });
    }

}
