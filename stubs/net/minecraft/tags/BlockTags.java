// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/** Block tags; the game's own blocks are bound as the vanilla data does. */
public final class BlockTags {
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = create("mineable/pickaxe", "stone");
    public static final TagKey<Block> MINEABLE_WITH_AXE = create("mineable/axe", "oak_planks", "chest");
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = create("mineable/shovel", "dirt", "grass_block", "soul_sand");
    public static final TagKey<Block> MINEABLE_WITH_HOE = create("mineable/hoe");
    public static final TagKey<Block> INCORRECT_FOR_IRON_TOOL = create("incorrect_for_iron_tool");
    public static final TagKey<Block> INCORRECT_FOR_WOODEN_TOOL = create("incorrect_for_wooden_tool");

    private BlockTags() {
    }

    private static TagKey<Block> create(String name, String... members) {
        TagKey<Block> tag = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        for (String m : members) tag.bind(Identifier.withDefaultNamespace(m));
        return tag;
    }
}
