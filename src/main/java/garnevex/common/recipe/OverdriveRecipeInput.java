package garnevex.common.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

/**
 * Empty {@link RecipeInput} for Overdrive recipes; it holds no items.
 */
public record OverdriveRecipeInput() implements RecipeInput {
    /**
     * The record has no state, so this one shared instance can stand for any input.
     */
    public static final OverdriveRecipeInput EMPTY = new OverdriveRecipeInput();

    @Override
    public ItemStack getItem(int i) {
        return ItemStack.EMPTY;
    }

    @Override
    public int size() {
        return 0;
    }
}
