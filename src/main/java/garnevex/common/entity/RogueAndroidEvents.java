package garnevex.common.entity;

import java.util.function.BiConsumer;

import garnevex.platform.Platform;
import garnevex.registry.EntityRegistry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Attributes and spawn placements of the rogue androids; the mod's start calls these (through
 * GarneVex) during loading.
 */
public final class RogueAndroidEvents
{
    private RogueAndroidEvents()
    {
    }

    public static void attributes(BiConsumer<EntityType<? extends LivingEntity>, AttributeSupplier> put)
    {
        // Every living entity type needs its attribute map here, or creating one fails at spawn
        // time.
        put.accept(EntityRegistry.MELEE_ROGUE_ANDROID.get(), MeleeRogueAndroid.createAttributes().build());
        put.accept(EntityRegistry.RANGED_ROGUE_ANDROID.get(), RangedRogueAndroid.createAttributes().build());
    }

    public static void spawnPlacements()
    {
        // Replacing makes RogueAndroid::checkSpawnRules the only placement check, overriding any
        // check registered earlier for the type.
        Platform.INSTANCE.replaceSpawnPlacement(EntityRegistry.MELEE_ROGUE_ANDROID.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, RogueAndroid::checkSpawnRules);
        // Both android types share the same ground placement and spawn rule.
        Platform.INSTANCE.replaceSpawnPlacement(EntityRegistry.RANGED_ROGUE_ANDROID.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, RogueAndroid::checkSpawnRules);
    }
}
