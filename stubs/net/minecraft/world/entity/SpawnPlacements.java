// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/** Per entity type: where it may spawn, the heightmap it spawns on, and the rule that must pass. */
public final class SpawnPlacements {
    private static final Map<EntityType<?>, Data> DATA = new HashMap<>();

    private SpawnPlacements() {
    }

    private record Data(SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<?> predicate) {
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random);
    }

    public static <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        if (DATA.putIfAbsent(type, new Data(placement, heightmap, predicate)) != null) throw new IllegalStateException("Duplicate spawn placement " + type);
    }

    /** As the registration event does: REPLACE sets all, AND/OR combine the rule with the existing one. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> void register(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap,
                                                   SpawnPredicate<T> predicate, RegisterSpawnPlacementsEvent.Operation operation) {
        Data old = DATA.get(type);
        if (old == null || operation == RegisterSpawnPlacementsEvent.Operation.REPLACE) {
            DATA.put(type, new Data(placement, heightmap, predicate));
            return;
        }
        SpawnPredicate<T> before = (SpawnPredicate<T>) old.predicate;
        SpawnPredicate<T> combined = operation == RegisterSpawnPlacementsEvent.Operation.AND
                ? (t, l, r, p, rnd) -> before.test(t, l, r, p, rnd) && predicate.test(t, l, r, p, rnd)
                : (t, l, r, p, rnd) -> before.test(t, l, r, p, rnd) || predicate.test(t, l, r, p, rnd);
        DATA.put(type, new Data(old.placement, old.heightmap, combined));
    }

    public static SpawnPlacementType getPlacementType(EntityType<?> type) {
        Data d = DATA.get(type);
        return d == null ? SpawnPlacementTypes.NO_RESTRICTIONS : d.placement;
    }

    public static boolean isSpawnPositionOk(EntityType<?> type, LevelReader level, BlockPos pos) { return getPlacementType(type).isSpawnPositionOk(level, pos, type); }

    public static Heightmap.Types getHeightmapType(EntityType<?> type) {
        Data d = DATA.get(type);
        return d == null ? Heightmap.Types.MOTION_BLOCKING_NO_LEAVES : d.heightmap;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        Data d = DATA.get(type);
        // Here only the registered rule is tested; NeoForge's method also posts a spawn placement
        // check event that can change the result.
        return d == null || ((SpawnPredicate<T>) d.predicate).test(type, level, reason, pos, random);
    }
}
