/*
 * Injects one structure element into each listed vanilla village house pool, skipping any pool the
 * registry lacks.
 */
package garnevex.common.world;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import garnevex.core.config.GarneVexConfig;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

/**
 * Adds the Mad Scientist House to the vanilla village house pools when the server is about to
 * start, weighted by the configured house weight. The mod's start calls it.
 */
public final class VillageHouses
{
    private static final String[] VILLAGES = { "plains", "desert", "savanna", "snowy", "taiga" };

    private VillageHouses()
    {
    }

    public static void onServerAboutToStart(MinecraftServer server)
    {
        if (!GarneVexConfig.MAD_SCIENTIST_HOUSE.get())
        {
            return;
        }

        int weight = GarneVexConfig.MAD_SCIENTIST_HOUSE_WEIGHT.get();
        // lookupOrThrow fails if the template pool registry is absent, so no pool is touched then.
        Registry<StructureTemplatePool> pools = server.registryAccess().lookupOrThrow(Registries.TEMPLATE_POOL);
        for (String village : VILLAGES)
        {
            // Builds ids such as minecraft:village/plains/houses.
            StructureTemplatePool pool = pools.getValue(Identifier.withDefaultNamespace("village/" + village + "/houses"));
            if (pool == null)
            {
                continue;
            }

            StructurePoolElement house = StructurePoolElement.single("garnevex:village/mad_scientist_house")
                    .apply(StructureTemplatePool.Projection.RIGID);
            // Adding the element weight times raises its odds in the pool's template list; a
            // weight of 3 adds three entries, and a weight of 0 adds none.
            for (int i = 0; i < weight; i++)
            {
                pool.templates.add(house);
            }
            // The pairs go into a new ArrayList and the field is reassigned, so the add does not
            // depend on the old list being mutable.
            List<Pair<StructurePoolElement, Integer>> raw = new ArrayList<>(pool.rawTemplates);
            raw.add(Pair.of(house, weight));
            pool.rawTemplates = raw;
        }
    }
}
