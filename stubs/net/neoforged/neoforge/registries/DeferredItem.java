// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> implements ItemLike {
    protected DeferredItem(ResourceKey<Item> key) {
        super(key);
    }

    public static <T extends Item> DeferredItem<T> createItem(Identifier id) {
        return createItem(ResourceKey.create(Registries.ITEM, id));
    }

    public static <T extends Item> DeferredItem<T> createItem(ResourceKey<Item> key) {
        return new DeferredItem<>(key);
    }

    @Override
    public Item asItem() { return get(); }

    public ItemStack toStack() { return toStack(1); }

    /**
     * The loader's toStack copies the item's default instance, throws if it is empty, then sets
     * the count. This stub builds a plain new ItemStack instead.
     */
    public ItemStack toStack(int count) { return new ItemStack(get(), count); }
}
