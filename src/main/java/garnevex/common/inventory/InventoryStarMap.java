/*
 * Builds the star map menu, whose build slots read and write the inventory of the planet the
 * linked star map tile points at, not the tile's own inventory. addInvSlots places one slot per
 * planet slot on an arc, and all of them share one PlanetSlots container. Every container call
 * finds the planet again through planet(), which picks the client or server galaxy by the level's
 * side, so the slots follow whatever destination the tile holds at that moment. canUsePlanet gates
 * showing, placing and taking items: the map must be at zoom level 3 and the planet must be owned
 * by the menu's player.
 */
package garnevex.common.inventory;

import garnevex.common.item.ItemStarmapBuildable;
import garnevex.common.starmap.Galaxy;
import garnevex.common.starmap.GalaxyClient;
import garnevex.common.starmap.GalaxyServer;
import garnevex.common.starmap.Planet;
import garnevex.common.tile.TileStarMap;
import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.capability.types.item.PlayerSlotDataWrapper;
import garnevex.core.inventory.GenericInventoryTile;
import garnevex.core.screen.component.ScreenComponentSlot;
import garnevex.registry.MenuRegistry;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class InventoryStarMap extends GenericInventoryTile<TileStarMap>
{
    public static final int HEIGHT = 186;
    /**
     * The player who opened the menu; canUsePlanet compares its UUID with the planet owner's.
     */
    private final Player player;
    /** When true the four build slots are hidden. */
    public boolean hideBuildSlots;

    public InventoryStarMap(int id, Inventory playerinv, CapabilityInventory invcap, ContainerData tilecoords)
    {
        super(MenuRegistry.MENU_STAR_MAP.get(), id, playerinv, invcap, tilecoords);
        this.player = playerinv.player;
    }

    /**
     * Secondary constructor with an empty zero-slot capability inventory and a three-value data
     * holder for the tile coordinates, so every item slot comes from addInvSlots.
     */
    public InventoryStarMap(int id, Inventory playerinv)
    {
        this(id, playerinv, new CapabilityInventory(0, false, false), new SimpleContainerData(3));
    }

    @Override
    public void addInvSlots(CapabilityInventory invcap, Inventory playerinv)
    {
        // One container instance serves every arc slot; the slot index picks the entry in the
        // planet inventory.
        Container planetSlots = new PlanetSlots();
        for (int i = 0; i < Planet.SLOT_COUNT; i++)
        {
            //slots laid out along an arc, 12 degrees apart starting at -100 degrees
            double angle = -1.7453292519943295 + 0.20943951023931953 * i;
            // Slot 0 traced: the angle is -100 degrees, sin gives about -0.985, and times 140 that
            // truncates to -137, so X = 93 + 138 - 137 + 3 = 97; cos gives about -0.174, so Y =
            // -24 - 186 + 3 = -207, placing the arc above the menu origin.
            int slotX = 93 + 138 + (int)(Math.sin(angle) * 140) + 3;
            int slotY = (int)(Math.cos(angle) * 140) - HEIGHT + 3;
            addSlot(new Slot(planetSlots, i, slotX, slotY)
            {
                @Override
                public boolean isActive()
                {
                    // Hidden while the player may not use the planet or while hideBuildSlots is
                    // set; the slot stays in the menu either way.
                    return canUsePlanet() && !hideBuildSlots;
                }

                @Override
                public boolean mayPlace(ItemStack stack)
                {
                    // Only starmap buildables go in, and only under the same ownership and zoom
                    // rule that gates pickup.
                    return canUsePlanet() && stack.getItem() instanceof ItemStarmapBuildable;
                }

                @Override
                public boolean mayPickup(Player player)
                {
                    return canUsePlanet();
                }
            });
        }
    }

    @Override
    public PlayerSlotDataWrapper getDataWrapper(Player player)
    {
        return new PlayerSlotDataWrapper(45, 101, 18,18, 45,161, 18, 18, ScreenComponentSlot.SlotType.SMALL, ScreenComponentSlot.SlotType.SMALL, new int[]{0}, new int[]{0});
    }

    private Planet planet()
    {
        TileStarMap map = getTile();
        if (map == null || map.getLevel() == null)
            return null;
        // A missing tile, level or galaxy yields null, which every caller treats as no planet.
        Galaxy galaxy = map.getLevel().isClientSide() ? GalaxyClient.getGalaxy() : GalaxyServer.getGalaxy();
        return galaxy == null ? null : galaxy.getPlanet(map.getDestination());
    }

    public boolean canUsePlanet()
    {
        TileStarMap map = getTile();
        Planet planet = planet();
        // The null checks run before the owner UUID is read, so a missing map, planet or owner
        // returns false instead of throwing.
        return map != null && map.getZoomLevel() == 3 && planet != null && planet.hasOwner()
                && planet.getOwnerUUID().equals(player.getUUID());
    }

    private final class PlanetSlots implements Container
    {
        @Override
        public int getContainerSize()
        {
            return Planet.SLOT_COUNT;
        }

        @Override
        public boolean isEmpty()
        {
            Planet planet = planet();
            return planet == null || planet.getInventory().stream().allMatch(ItemStack::isEmpty);
        }

        @Override
        public ItemStack getItem(int slot)
        {
            Planet planet = planet();
            return planet == null ? ItemStack.EMPTY : planet.getInventory().get(slot);
        }

        @Override
        public ItemStack removeItem(int slot, int count)
        {
            Planet planet = planet();
            if (planet == null)
                return ItemStack.EMPTY;
            // split takes up to count items off the stored stack itself, so the planet inventory
            // shrinks in place before the change is flagged.
            ItemStack removed = planet.getInventory().get(slot).split(count);
            setChanged();
            return removed;
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot)
        {
            Planet planet = planet();
            if (planet == null)
                return ItemStack.EMPTY;
            // Takes the whole stack and leaves an empty one in its place, without calling
            // setChanged.
            ItemStack removed = planet.getInventory().get(slot);
            planet.getInventory().set(slot, ItemStack.EMPTY);
            return removed;
        }

        @Override
        public void setItem(int slot, ItemStack stack)
        {
            Planet planet = planet();
            if (planet == null)
                return;
            TileStarMap map = getTile();
            //stamp the build start time at insertion, server-side only
            if (!stack.isEmpty() && map != null && map.getLevel() != null && !map.getLevel().isClientSide())
                ItemStarmapBuildable.setBuildStart(stack, map.getLevel().getGameTime());
            planet.getInventory().set(slot, stack);
            setChanged();
        }

        @Override
        public int getMaxStackSize()
        {
            // Each planet slot holds a single item.
            return 1;
        }

        @Override
        public void setChanged()
        {
            Planet planet = planet();
            if (planet != null)
                planet.markForUpdate();
        }

        @Override
        public boolean stillValid(Player player)
        {
            return true;
        }

        @Override
        public void clearContent()
        {
            Planet planet = planet();
            if (planet != null)
                planet.getInventory().replaceAll(stack -> ItemStack.EMPTY);
        }
    }
}
