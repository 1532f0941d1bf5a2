package garnevex.common.item.tools.electric;

import java.util.ArrayList;
import java.util.List;

import garnevex.common.item.weapon.WeaponModuleSlot;
import garnevex.common.item.weapon.WeaponModules;
import garnevex.registry.DataComponentRegistry;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.ItemAccessEnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

/**
 * Energy handler for weapons that routes through the fitted BATTERY weapon-module: the fitted
 * battery's charge reports as this handler's amount, writes go back into {@code WEAPON_MODULES},
 * and a creative battery reports infinite capacity.
 */
public class WeaponEnergyHandler extends ItemAccessEnergyHandler {
    /**
     * Slot index into the weapon's module list; every read and write of the battery goes through
     * this one position.
     */
    private static final int BATTERY = WeaponModuleSlot.BATTERY.index();

    private WeaponEnergyHandler(ItemAccess access, int capacity, int maxInsert, int maxExtract) {
        super(access, DataComponentRegistry.ENERGY.get(), capacity, maxInsert, maxExtract);
    }

    /**
     * Wraps the weapon's {@link ItemAccess}, taking its capacity from the fitted battery when there
     * is one (infinite if creative, otherwise the battery's own max storage), otherwise falling back
     * to the supplied defaults.
     */
    public static WeaponEnergyHandler create(ItemAccess access, int weaponCapacity, int maxInsert, int maxExtract) {
        ItemStack battery = fittedBattery(access.getResource().toStack(1));
        if (battery.getItem() instanceof ItemBattery item) {
            // A creative battery reports Integer.MAX_VALUE as capacity; otherwise the battery's
            // max storage is used.
            int capacity = item.getType() == ItemBattery.BatteryType.CREATIVE ? Integer.MAX_VALUE : item.getMaxStorage();
            // With a battery fitted, max insert equals capacity, so the supplied maxInsert is
            // ignored and a full charge can go in at once.
            return new WeaponEnergyHandler(access, capacity, capacity, maxExtract);
        }
        return new WeaponEnergyHandler(access, weaponCapacity, maxInsert, maxExtract);
    }

    private static ItemStack fittedBattery(ItemStack weapon) {
        return WeaponModules.get(weapon).get(BATTERY);
    }

    @Override
    protected int getAmountFrom(ItemResource resource) {
        // Reads the battery from the stack as it stands now rather than at creation, so swapping
        // batteries is seen on the next query.
        ItemStack battery = fittedBattery(resource.toStack(1));
        if (battery.getItem() instanceof ItemBattery item) {
            if (item.getType() == ItemBattery.BatteryType.CREATIVE) {
                return Integer.MAX_VALUE;
            }
            // A fitted battery with no ENERGY component reads as empty (0).
            return battery.getOrDefault(DataComponentRegistry.ENERGY.get(), 0);
        }
        // With no battery fitted, the weapon's own ENERGY component is the amount.
        return super.getAmountFrom(resource);
    }

    @Override
    protected ItemResource update(ItemResource resource, int newAmount) {
        ItemStack weapon = resource.toStack(1);
        // The module list is copied into a mutable list so one slot can be replaced before
        // rebuilding the component.
        List<ItemStack> modules = new ArrayList<>(WeaponModules.get(weapon));
        ItemStack battery = modules.get(BATTERY);
        if (battery.getItem() instanceof ItemBattery item) {
            if (item.getType() == ItemBattery.BatteryType.CREATIVE) {
                // Creative batteries drop every change, so their amount stays Integer.MAX_VALUE.
                return resource;
            }
            // The battery is copied before setting the charge, so the stack taken from the module
            // list is not changed in place.
            ItemStack charged = battery.copy();
            charged.set(DataComponentRegistry.ENERGY.get(), newAmount);
            modules.set(BATTERY, charged);
            // The new charge lives only inside WEAPON_MODULES; the weapon's own ENERGY component
            // is left as it was.
            return resource.with(DataComponentRegistry.WEAPON_MODULES.get(), ItemContainerContents.fromItems(modules));
        }
        return super.update(resource, newAmount);
    }
}
