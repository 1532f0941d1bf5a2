// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.transfer.resource.Resource;

/** An item with its data components, without a count. Immutable. */
public final class ItemResource implements Resource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);
    private final ItemStack prototype;

    private ItemResource(ItemStack prototype) {
        this.prototype = prototype;
    }

    public static ItemResource of(ItemLike item) {
        Item it = item.asItem();
        return it == null || it == Items.AIR ? EMPTY : new ItemResource(new ItemStack(it));
    }

    /** The stack's item and components; its count is ignored. */
    public static ItemResource of(ItemStack stack) {
        return stack.isEmpty() || stack.getItem() == Items.AIR ? EMPTY : new ItemResource(stack.copyWithCount(1));
    }

    @Override
    public boolean isEmpty() { return prototype.isEmpty(); }

    public Item getItem() { return prototype.getItem(); }

    public int getMaxStackSize() { return prototype.getMaxStackSize(); }

    public <T> T get(DataComponentType<? extends T> type) { return prototype.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { return prototype.getOrDefault(type, fallback); }

    /** A resource with the same item and components, but the given component set to value. */
    public <T> ItemResource with(DataComponentType<T> type, T value) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = prototype.copy();
        copy.set(type, value);
        return new ItemResource(copy);
    }

    /** Whether the stack holds this item with exactly these components. */
    public boolean matches(ItemStack stack) {
        return ItemStack.isSameItemSameComponents(prototype, stack);
    }

    public ItemStack toStack() { return toStack(1); }

    public ItemStack toStack(int count) { return isEmpty() || count <= 0 ? ItemStack.EMPTY : prototype.copyWithCount(count); }

    @Override
    public boolean equals(Object o) { return o instanceof ItemResource other && ItemStack.isSameItemSameComponents(prototype, other.prototype); }

    @Override
    public int hashCode() { return getItem().hashCode(); }

    @Override
    public String toString() { return isEmpty() ? "ItemResource[empty]" : "ItemResource[" + getItem() + "]"; }
}
