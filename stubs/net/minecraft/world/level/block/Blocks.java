// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.material.Fluids;

/** The game's own blocks that the mod and the stand-in use; registered under minecraft ids. */
public final class Blocks {
    public static final Block AIR = register("air", new Block(props("air").air().noCollision().replaceable().noLootTable()));
    public static final Block STONE = register("stone", new Block(props("stone").strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block DIRT = register("dirt", new Block(props("dirt").strength(0.5F)));
    /**
     * Plain Block here, so there is no random ticking; the game's grass block spreads and decays
     * on random ticks.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(props("grass_block").strength(0.6F)));
    public static final Block BEDROCK = register("bedrock", new Block(props("bedrock").strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block BARRIER = register("barrier", new Block(props("barrier").strength(-1.0F, 3600000.8F).noLootTable().noOcclusion()));
    public static final Block SOUL_SAND = register("soul_sand", new Block(props("soul_sand").strength(0.5F).speedFactor(0.4F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(props("oak_planks").strength(2.0F, 3.0F).ignitedByLava()));
    /**
     * The game sets a strength of 100 on water and lava; these stubs set none.
     */
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, props("water").noCollision().replaceable().noLootTable()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, props("lava").noCollision().replaceable().noLootTable()));
    public static final Block CHEST = register("chest", new ChestBlock(props("chest").strength(2.5F).ignitedByLava()));

    private Blocks() {
    }

    private static BlockBehaviour.Properties props(String name) {
        return BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)));
    }

    private static <B extends Block> B register(String name, B block) {
        BuiltInRegistries.BLOCK.add(Identifier.withDefaultNamespace(name), block);
        return block;
    }
}
