package garnevex.platform.transfer;

import net.minecraft.world.item.ItemStack;

/** The fluid handler of an item; after a fill or drain the changed item is {@link #getContainer()}. */
public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}
