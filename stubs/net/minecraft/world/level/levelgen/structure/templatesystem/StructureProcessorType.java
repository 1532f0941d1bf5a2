// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.MapCodec;

/** A kind of structure processor: the codec its instances are read from and written with. */
@FunctionalInterface
public interface StructureProcessorType<P extends StructureProcessor> {
    MapCodec<P> codec();
}
