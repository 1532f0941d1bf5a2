/*
 * Holds an energy weapon in slot 0 and mirrors the modules stored on that weapon into one
 * inventory slot per module slot, so the menu can edit them as items. The validator decides which
 * stack may enter which slot, and onInventoryChange copies in either direction on the server:
 * weapon to module slots when slot 0 changes, module slots to weapon when any other slot changes.
 * The syncing flag makes the callbacks triggered by its own setStackInSlot calls return at once.
 * The inventory is serialized through a tracked NBT property so changes reach clients.
 */
package garnevex.common.tile;

import java.util.ArrayList;
import java.util.List;

import garnevex.common.block.type.TypeMachine;
import garnevex.common.inventory.InventoryWeaponStation;
import garnevex.common.item.tools.electric.ItemBattery;
import garnevex.common.item.tools.electric.ItemEnergyWeapon;
import garnevex.common.item.weapon.ItemWeaponModule;
import garnevex.common.item.weapon.WeaponModuleSlot;
import garnevex.common.item.weapon.WeaponModules;
import garnevex.common.tile.station.BaseStationTile;
import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.property.Property;
import garnevex.core.property.PropertyTypes;
import garnevex.registry.TileRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class TileWeaponStation extends BaseStationTile
{
    /** Slot 0 = the weapon; slots 1..SLOT_COUNT-1 each = one weapon module slot. */
    public static final int SLOT_WEAPON = 0;
    public static final int SLOT_COUNT = 1 + WeaponModules.SLOTS;

    public final Property<CompoundTag> capInventoryProp;

    // True while we are mirroring weapon <-> module tags, to avoid a feedback loop.
    private boolean syncing = false;

    public TileWeaponStation(BlockPos pos, BlockState blockState)
    {
        super(TileRegistry.TILE_WEAPON_STATION.get(), pos, blockState);
        // The property is created before the inventory cap exists; its lambdas call
        // getInventoryCap() only when run, so they reach the cap added just below, which needs
        // this property as its manager.
        this.capInventoryProp = getPropertyManager().addTrackedProperty(
                PropertyTypes.NBT.create(() -> getInventoryCap().serializeNBT(registries()),
                        nbt -> getInventoryCap().deserializeNBT(registries(), nbt)));

        addInventoryCap(new CapabilityInventory(SLOT_COUNT, false, false)
                .setOwner(this)
                .setValidator(TileWeaponStation::isValid)
                .setPropertyManager(capInventoryProp));

        setMenuProvider(new SimpleMenuProvider((id, inv, p) -> new InventoryWeaponStation(id, p.getInventory(),
                getInventoryCap(), getCoordsData()), getContainerName(TypeMachine.WEAPON_STATION.id())));
    }

    private static boolean isValid(int slot, ItemStack stack, CapabilityInventory inv)
    {
        if (slot == SLOT_WEAPON)
        {
            return stack.getItem() instanceof ItemEnergyWeapon;
        }

        // A module slot only accepts modules while a weapon is inserted.
        ItemStack weapon = inv.getStackInSlot(SLOT_WEAPON);
        if (weapon.isEmpty())
        {
            return false;
        }

        // Inventory slot minus one gives the module slot index; the battery slot takes any
        // ItemBattery rather than a module.
        if (slot - 1 == WeaponModuleSlot.BATTERY.index())
        {
            return stack.getItem() instanceof ItemBattery;
        }
        // A module fits only the slot whose index equals its own slot index, so it cannot be
        // placed in another module's slot.
        return stack.getItem() instanceof ItemWeaponModule module && module.getSlot().index() == slot - 1;
    }

    @Override
    public void onInventoryChange(int slot, CapabilityInventory inventory)
    {
        // Only the server syncs; the client just mirrors what it receives.
        if (syncing || level == null || level.isClientSide())
        {
            return;
        }

        syncing = true;
        try
        {
            ItemStack weapon = inventory.getStackInSlot(SLOT_WEAPON);
            // When the weapon's module list is shorter than the slot count, the remaining slots
            // are set empty, and removing the weapon empties them all.
            if (slot <= SLOT_WEAPON)
            {
                // Weapon changed (inserted / removed / swapped): mirror its modules.
                List<ItemStack> modules = weapon.isEmpty() ? List.of() : WeaponModules.get(weapon);
                for (int i = 0; i < WeaponModules.SLOTS; i++)
                {
                    // Copies are stored so the slot stacks are separate from the stacks in the
                    // list read from the weapon.
                    inventory.setStackInSlot(1 + i, i < modules.size() ? modules.get(i).copy() : ItemStack.EMPTY);
                }
            }
            else if (!weapon.isEmpty())
            {
                // A module changed: write the full set of module slots back into the weapon.
                List<ItemStack> modules = new ArrayList<>();
                for (int i = 0; i < WeaponModules.SLOTS; i++)
                {
                    // Empty slots are included, so the list always has one entry per module slot
                    // in slot order.
                    modules.add(inventory.getStackInSlot(1 + i));
                }
                WeaponModules.set(weapon, modules);
                // Slot 0 is reassigned with the updated weapon; the resulting callback is ignored
                // because syncing is set.
                inventory.setStackInSlot(SLOT_WEAPON, weapon);
            }
        }
        finally
        {
            // Reset in finally so an exception cannot leave syncing true and silence all later
            // changes.
            syncing = false;
        }

        setChanged();
        getPropertyManager().sendBlockEntityChanges(getBlockPos());
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state)
    {
        // The module slots only mirror the weapon's modules: clear them so they are not dropped.
        CapabilityInventory inv = getInventoryCap();
        // Without the flag, clearing each module slot would write the now-empty set back into the
        // weapon and strip its modules before it is dropped.
        syncing = true;
        for (int i = 1; i < SLOT_COUNT; i++)
        {
            inv.setStackInSlot(i, ItemStack.EMPTY);
        }
        syncing = false;
        super.preRemoveSideEffects(pos, state);
    }
}
