package garnevex.common.entity;

import garnevex.registry.EntityRegistry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/**
 * Registers on the mod event bus; attribute creation and spawn placement events are fired there
 * during loading.
 */
@EventBusSubscriber(modid = "garnevex")
public final class RogueAndroidEvents
{
    private RogueAndroidEvents()
    {
    }

    @SubscribeEvent
    public static void attributes(EntityAttributeCreationEvent event)
    {
        // Every living entity type needs its attribute map here, or creating one fails at spawn
        // time.
        event.put(EntityRegistry.MELEE_ROGUE_ANDROID.get(), MeleeRogueAndroid.createAttributes().build());
        event.put(EntityRegistry.RANGED_ROGUE_ANDROID.get(), RangedRogueAndroid.createAttributes().build());
    }

    @SubscribeEvent
    public static void spawnPlacements(RegisterSpawnPlacementsEvent event)
    {
        // REPLACE makes RogueAndroid::checkSpawnRules the only placement check, overriding any
        // check registered earlier for the type.
        event.register(EntityRegistry.MELEE_ROGUE_ANDROID.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, RogueAndroid::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // Both android types share the same ground placement and spawn rule.
        event.register(EntityRegistry.RANGED_ROGUE_ANDROID.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, RogueAndroid::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }
}
