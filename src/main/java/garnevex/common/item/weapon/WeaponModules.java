package garnevex.common.item.weapon;

import java.util.List;

import garnevex.registry.DataComponentRegistry;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * The modules fitted to a weapon, kept in its {@code weapon_modules} component as one stack per
 * {@link WeaponModuleSlot}.
 */
public final class WeaponModules {
    /** One list position per module slot. */
    public static final int SLOTS = WeaponModuleSlot.values().length;

    private WeaponModules() {
    }

    /** A fresh, editable copy of the fitted modules, always {@link #SLOTS} long (empty stacks where none). */
    public static NonNullList<ItemStack> get(ItemStack weapon) {
        NonNullList<ItemStack> modules = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
        ItemContainerContents contents = weapon.get(DataComponentRegistry.WEAPON_MODULES.get());
        if (contents != null) {
            for (int i = 0; i < Math.min(SLOTS, contents.getSlots()); i++) {
                modules.set(i, contents.getStackInSlot(i));
            }
        }
        return modules;
    }

    /** Stores the modules on the weapon; positions past {@link #SLOTS} are dropped, an all-empty list removes the component. */
    public static void set(ItemStack weapon, List<ItemStack> modules) {
        NonNullList<ItemStack> stored = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
        boolean any = false;
        for (int i = 0; i < Math.min(SLOTS, modules.size()); i++) {
            stored.set(i, modules.get(i).copy());
            any |= !modules.get(i).isEmpty();
        }
        if (any) {
            weapon.set(DataComponentRegistry.WEAPON_MODULES.get(), ItemContainerContents.fromItems(stored));
        } else {
            weapon.remove(DataComponentRegistry.WEAPON_MODULES.get());
        }
    }

    /** The effects of every fitted {@link ItemWeaponModule} stacked, in slot order. */
    public static WeaponModuleEffect combined(ItemStack weapon) {
        WeaponModuleEffect effect = WeaponModuleEffect.NONE;
        for (ItemStack module : get(weapon)) {
            if (module.getItem() instanceof ItemWeaponModule item) {
                effect = effect.combine(item.getEffect());
            }
        }
        return effect;
    }
}
