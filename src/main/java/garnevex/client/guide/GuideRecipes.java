package garnevex.client.guide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * The crafting grids the server sent for the guide ({@code PacketGuideRecipe}), by item id. A grid
 * lists its slots row by row; empty stacks are blank slots.
 */
public final class GuideRecipes {
    private static final Map<Identifier, List<ItemStack>> GRIDS = new HashMap<>();

    private GuideRecipes() {
    }

    /** Stores (or replaces) the grid of the item with this id. */
    public static void receive(Identifier item, List<ItemStack> grid) {
        GRIDS.put(item, grid.stream().map(ItemStack::copy).toList());
    }

    /** The grid of the stack's item, or null when none was received. */
    public static List<ItemStack> grid(ItemStack output) {
        return GRIDS.get(BuiltInRegistries.ITEM.getKey(output.getItem()));
    }
}
