/*
 * Builds the weapon station menu from one general slot and five module slots, each module slot
 * labelled with a weapon part icon, plus a fixed player inventory layout. All of these slots show
 * on screen 0.
 */
package garnevex.common.inventory;

import garnevex.common.tile.TileWeaponStation;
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

public class InventoryWeaponStation extends GenericInventoryTile<TileWeaponStation>
{
    public InventoryWeaponStation(int id, Inventory playerinv, CapabilityInventory invcap, ContainerData tilecoords)
    {
        super(MenuRegistry.MENU_WEAPON_STATION.get(), id, playerinv, invcap, tilecoords);
    }

    public InventoryWeaponStation(int id, Inventory playerinv)
    {
        // Secondary constructor sizes the capability inventory to TileWeaponStation.SLOT_COUNT and
        // adds a three-value data holder for the tile coordinates.
        this(id, playerinv, new CapabilityInventory(TileWeaponStation.SLOT_COUNT, false, false), new SimpleContainerData(3));
    }

    @Override
    public void addInvSlots(CapabilityInventory invcap, Inventory playerinv)
    {
        // Slots take inventory indexes from nextIndex() in the order they are added: the special
        // slot comes first, then color, barrel, sights, module and battery. Reordering these calls
        // changes which stored item shows in which slot. All of them share this one screen array.
        int[] screen = new int[]{0};
        //special slot
        addSlot(new SlotGeneric(invcap, nextIndex(), 8, 48, screen, ScreenComponentSlot.SlotType.MAIN, ScreenComponentIcon.IconType.NONE));
        //module slots
        addSlot(new ModuleSlot(invcap, nextIndex(), 52, 32, screen, ScreenComponentSlot.SlotType.BIG, ScreenComponentIcon.IconType.WEAPON_COLOR));
        addSlot(new ModuleSlot(invcap, nextIndex(), 52, 114, screen, ScreenComponentSlot.SlotType.BIG, ScreenComponentIcon.IconType.WEAPON_BARREL));
        addSlot(new ModuleSlot(invcap, nextIndex(), 188, 32, screen, ScreenComponentSlot.SlotType.BIG, ScreenComponentIcon.IconType.WEAPON_SIGHTS));
        addSlot(new ModuleSlot(invcap, nextIndex(), 188, 114, screen, ScreenComponentSlot.SlotType.BIG, ScreenComponentIcon.IconType.WEAPON_MODULE));
        // The battery slot sits in the lower row at X 152, beside the module slot at 188.
        addSlot(new ModuleSlot(invcap, nextIndex(), 152, 114, screen, ScreenComponentSlot.SlotType.BIG, ScreenComponentIcon.IconType.WEAPON_BATTERY));
    }

    @Override
    public PlayerSlotDataWrapper getDataWrapper(Player player)
    {
        // Fixed player slot layout values, with SMALL slots for both groups, shown on screen 0.
        return new PlayerSlotDataWrapper(45, 143, 18, 18, 45, 204, 18, 18, ScreenComponentSlot.SlotType.SMALL, ScreenComponentSlot.SlotType.SMALL, new int[]{0}, new int[]{0});
    }

    private static final class ModuleSlot extends SlotGeneric
    {
        /**
         * Adds no behaviour of its own: the constructor only forwards to SlotGeneric, which gives
         * module slots a type distinct from the special slot.
         */
        ModuleSlot(CapabilityInventory inventory, int index, int x, int y, int[] screenNumbers, ScreenComponentSlot.SlotType type, ScreenComponentIcon.IconType icon)
        {
            super(inventory, index, x, y, screenNumbers, type, icon);
        }
    }
}
