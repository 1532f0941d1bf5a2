package garnevex.client.guide;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Resolves the item names written in guide files and shortcodes. */
public final class GuideItems {
    private GuideItems() {
    }

    /**
     * A stack of the named item: an item id, in the mod's namespace when it names none. The meta is
     * the old damage value and applies to items that take damage. Empty when nothing resolves.
     */
    public static ItemStack stack(String name, int meta) {
        if (name == null || name.isBlank())
            return ItemStack.EMPTY;
        Identifier id = Identifier.tryParse(name.contains(":") ? name : "garnevex:" + name);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        if (item == null || item == Items.AIR)
            return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(item);
        if (meta > 0 && stack.isDamageableItem())
            stack.setDamageValue(Math.min(meta, stack.getMaxDamage() - 1));
        return stack;
    }
}
