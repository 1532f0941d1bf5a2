// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.datafixers.util.Pair;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;

/** A weighted pool of structure pieces; templates holds each element once per weight. */
public class StructureTemplatePool {
    public List<Pair<StructurePoolElement, Integer>> rawTemplates;
    public final ObjectArrayList<StructurePoolElement> templates = new ObjectArrayList<>();

    public StructureTemplatePool(List<Pair<StructurePoolElement, Integer>> rawTemplates) {
        this.rawTemplates = rawTemplates;
        for (Pair<StructurePoolElement, Integer> p : rawTemplates) for (int i = 0; i < p.getSecond(); i++) templates.add(p.getFirst());
    }

    public StructurePoolElement getRandomTemplate(RandomSource random) {
        return templates.isEmpty() ? null : templates.get(random.nextInt(templates.size()));
    }

    public int size() { return templates.size(); }

    public enum Projection { TERRAIN_MATCHING, RIGID }
}
