package garnevex.common.inventory;

import garnevex.common.tile.TileAndroidStation;
import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.capability.types.item.PlayerSlotDataWrapper;
import garnevex.core.inventory.GenericInventoryTile;
import garnevex.core.inventory.slot.SlotAndroidPart;
import garnevex.core.screen.component.ScreenComponentIcon;
import garnevex.core.screen.component.ScreenComponentSlot;
import garnevex.registry.AttachmentRegistry;
import garnevex.registry.MenuRegistry;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;

/**
 * Android station menu: the six bionic part slots of the player using it (head, arms, legs left of
 * the portrait; chest, other, battery right of it), then the player's hotbar.
 */
public class InventoryAndroidStation extends GenericInventoryTile<TileAndroidStation> {
    private static final ScreenComponentIcon.IconType[] ICONS = {
            ScreenComponentIcon.IconType.HEAD, ScreenComponentIcon.IconType.ARMS, ScreenComponentIcon.IconType.LEGS,
            ScreenComponentIcon.IconType.CHEST, ScreenComponentIcon.IconType.OTHER, ScreenComponentIcon.IconType.BATTERY };

    public InventoryAndroidStation(int id, Inventory playerinv, CapabilityInventory invcap, ContainerData tilecoords) {
        super(MenuRegistry.MENU_ANDROID_STATION.get(), id, playerinv, invcap, tilecoords);
    }

    /** Client-side constructor. */
    public InventoryAndroidStation(int id, Inventory playerinv) {
        this(id, playerinv, new CapabilityInventory(0, false, false), new SimpleContainerData(3));
    }

    @Override
    public void addInvSlots(CapabilityInventory invcap, Inventory playerinv) {
        // The parts belong to the player, not to the station.
        Container parts = AttachmentRegistry.android(playerinv.player).orElseThrow().getParts();
        for (int i = 0; i < ICONS.length && i < parts.getContainerSize(); i++) {
            addSlot(new SlotAndroidPart(parts, i, i < 3 ? 246 : 324, 48 + (i % 3) * 30, new int[]{0}, ICONS[i]));
        }
    }

    @Override
    public PlayerSlotDataWrapper getDataWrapper(Player player) {
        // Only the hotbar is shown, in the bar the screen draws at y 226; the rows above would
        // cover the perk tree.
        return new PlayerSlotDataWrapper(45, 168, 18, 18, 45, 233, 18, 18,
                ScreenComponentSlot.SlotType.SMALL, ScreenComponentSlot.SlotType.SMALL, new int[]{}, new int[]{0});
    }
}
