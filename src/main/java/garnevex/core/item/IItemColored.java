package garnevex.core.item;

import net.minecraft.world.item.ItemStack;

/**
 * An item whose model layers are tinted per stack; layers at or beyond {@link #getNumOfLayers()}
 * stay untinted.
 */
public interface IItemColored {
    int getNumOfLayers();

    /** RGB colour of one layer, without alpha. */
    int getColor(ItemStack stack, int layer);
}
