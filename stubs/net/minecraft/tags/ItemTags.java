// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Holds one tag only; the game's class declares many more.
 */
public final class ItemTags {
    public static final TagKey<Item> REPAIRS_IRON_ARMOR = create("repairs_iron_armor", "iron_ingot");

    private ItemTags() {
    }

    private static TagKey<Item> create(String name, String... members) {
        TagKey<Item> tag = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        for (String m : members) tag.bind(Identifier.withDefaultNamespace(m));
        return tag;
    }
}
