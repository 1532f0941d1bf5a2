// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.item.trading;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** What a trade asks for: an item and a count. */
public record ItemCost(Holder<Item> item, int count) {
    public ItemCost(ItemLike item, int count) { this(item.asItem().builtInRegistryHolder().value() == null ? Holder.direct(item.asItem()) : item.asItem().builtInRegistryHolder(), count); }

    public ItemCost(ItemLike item) { this(item, 1); }

    public ItemStack itemStack() { return new ItemStack(item.value(), count); }

    public boolean test(ItemStack stack) { return stack.is(item.value()); }
}
