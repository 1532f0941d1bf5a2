// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.registries.datamaps.builtin;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

/** The loader's own data maps. */
public final class NeoForgeDataMaps {
    public static final DataMapType<Block, Oxidizable> OXIDIZABLES = DataMapType.builder(
            Identifier.fromNamespaceAndPath("neoforge", "oxidizables"), Registries.BLOCK, Oxidizable.CODEC)
            .synced(Oxidizable.CODEC, false).build();
    public static final DataMapType<Block, Waxable> WAXABLES = DataMapType.builder(
            Identifier.fromNamespaceAndPath("neoforge", "waxables"), Registries.BLOCK, Waxable.CODEC)
            .synced(Waxable.CODEC, false).build();

    private NeoForgeDataMaps() {
    }
}
