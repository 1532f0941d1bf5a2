// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Rotation;

/** How a template is placed: rotation, processors, randomness. */
public class StructurePlaceSettings {
    private Rotation rotation = Rotation.NONE;
    private final List<StructureProcessor> processors = new ArrayList<>();
    private RandomSource random;
    private long seed;

    public StructurePlaceSettings setRotation(Rotation rotation) { this.rotation = rotation; return this; }
    public Rotation getRotation() { return rotation; }
    public StructurePlaceSettings addProcessor(StructureProcessor processor) { processors.add(processor); return this; }
    public List<StructureProcessor> getProcessors() { return processors; }
    public StructurePlaceSettings setRandom(RandomSource random) { this.random = random; return this; }
    public StructurePlaceSettings setSeed(long seed) { this.seed = seed; return this; }

    /** The settings' random, or one seeded from the position. */
    public RandomSource getRandom(BlockPos pos) {
        if (random != null) return random;
        return pos == null ? RandomSource.create(seed) : RandomSource.create(seed ^ pos.asLong() * 341873128712L);
    }
}
