package garnevex.common.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** Tags the mod reads; their members come from data packs. */
public final class OverdriveTags {
    private OverdriveTags() {
    }

    public static final class Items {
        /** The shared convention tag for tritanium ingots; repairs tritanium armour. */
        public static final TagKey<Item> INGOT_TRITANIUM = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "ingots/tritanium"));

        private Items() {
        }
    }
}
