/*
 * Builds the contract market's menu. The tile-side constructor receives the market's inventory,
 * while the client constructor creates a fresh one with TileContractMarket.SLOTS slots and three
 * entries of container data. Because addInvSlots loops over that same constant, both sides create
 * matching slots in the same order. Each contract is placed in a nine-column grid, and
 * getDataWrapper positions the player's hotbar below it.
 */
package garnevex.common.inventory;

import garnevex.common.tile.TileContractMarket;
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
 * Contract market menu: the market's contracts in two rows of nine under the countdown label.
 */
public class InventoryContractMarket extends GenericInventoryTile<TileContractMarket> {

    public InventoryContractMarket(int id, Inventory playerinv, CapabilityInventory invcap, ContainerData tilecoords) {
        super(MenuRegistry.MENU_CONTRACT_MARKET.get(), id, playerinv, invcap, tilecoords);
    }

    /** Client-side constructor, sized like the market's inventory. */
    public InventoryContractMarket(int id, Inventory playerinv) {
        // This inventory is sized with the same constant that addInvSlots loops over, so each
        // client slot has an index to take.
        this(id, playerinv, new CapabilityInventory(TileContractMarket.SLOTS, true, true), new SimpleContainerData(3));
    }

    @Override
    public void addInvSlots(CapabilityInventory invcap, Inventory playerinv) {
        for (int i = 0; i < TileContractMarket.SLOTS; i++) {
            // Slot i goes to column i % 9 and row i / 9. For example, i = 10 lands at x 45 + 1 *
            // 18 = 63 and y 44 + 1 * 18 = 62. Any slots past eighteen would continue in further
            // rows below.
            addSlot(new SlotGeneric(invcap, nextIndex(), 45 + (i % 9) * 18, 44 + (i / 9) * 18, new int[]{0},
                    ScreenComponentSlot.SlotType.SMALL, ScreenComponentIcon.IconType.NONE));
        }
    }

    @Override
    public PlayerSlotDataWrapper getDataWrapper(Player player) {
        // The hotbar sits 7 pixels into the hotbar bar the screen draws at y 143.
        return new PlayerSlotDataWrapper(45, 92, 18, 18, 45, 150, 18, 18,
                ScreenComponentSlot.SlotType.SMALL, ScreenComponentSlot.SlotType.SMALL, new int[]{0}, new int[]{0});
    }
}
