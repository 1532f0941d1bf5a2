package garnevex.core.utils;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

/** Item stack helpers. */
public final class UtilsItem {
    private UtilsItem() {
    }

    /** The stack's energy handler, writing changes into the stack itself; null when it stores no energy. */
    @Nullable
    public static EnergyHandler getEnergyCap(ItemStack stack) {
        return stack.isEmpty() ? null : ItemAccess.forStack(stack).getCapability(Capabilities.Energy.ITEM);
    }
}
