// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.capabilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

/**
 * Remembers the capability found at one position. It is looked up again when the block entity there changes or
 * when Level.invalidateCapabilities(pos) is called (which also runs the invalidation listener).
 */
public final class BlockCapabilityCache<T, C> {
    private static final Map<Level, Map<BlockPos, List<WeakReference<BlockCapabilityCache<?, ?>>>>> CACHES = new WeakHashMap<>();
    private final BlockCapability<T, C> capability;
    private final ServerLevel level;
    private final BlockPos pos;
    private final C context;
    private final BooleanSupplier isValid;
    private final Runnable invalidationListener;
    private boolean cacheValid;
    private T cached;
    private BlockEntity cachedEntity;

    private BlockCapabilityCache(BlockCapability<T, C> capability, ServerLevel level, BlockPos pos, C context,
            BooleanSupplier isValid, Runnable invalidationListener) {
        this.capability = capability;
        this.level = level;
        this.pos = pos;
        this.context = context;
        this.isValid = isValid;
        this.invalidationListener = invalidationListener;
    }

    public static <T, C> BlockCapabilityCache<T, C> create(BlockCapability<T, C> capability, ServerLevel level, BlockPos pos,
            C context, BooleanSupplier isValid, Runnable invalidationListener) {
        BlockCapabilityCache<T, C> cache = new BlockCapabilityCache<>(capability, level, pos.immutable(), context, isValid, invalidationListener);
        synchronized (CACHES) {
            CACHES.computeIfAbsent(level, l -> new HashMap<>()).computeIfAbsent(cache.pos, p -> new ArrayList<>()).add(new WeakReference<>(cache));
        }
        return cache;
    }

    public static <T, C> BlockCapabilityCache<T, C> create(BlockCapability<T, C> capability, ServerLevel level, BlockPos pos, C context) {
        return create(capability, level, pos, context, () -> true, () -> {
        });
    }

    public ServerLevel level() { return level; }

    public BlockPos pos() { return pos; }

    public C context() { return context; }

    /** The capability at the position, or null (also null while the owner says the cache is not valid). */
    @Nullable
    public T getCapability() {
        // Unlike NeoForge's cache, which recomputes only after an invalidation and gives null
        // without a lookup while the chunk at the position is not loaded, this stub reads the
        // block entity on every call and looks up again whenever a different block entity object
        // is returned.
        if (!isValid.getAsBoolean()) return null;
        BlockEntity be = level.getBlockEntity(pos);
        if (!cacheValid || be != cachedEntity) {
            cached = capability.getCapability(level, pos, null, be, context);
            cachedEntity = be;
            cacheValid = true;
        }
        return cached;
    }

    /** What Level.invalidateCapabilities(pos) does: the caches at pos forget their value and tell their owner. */
    public static void invalidate(Level level, BlockPos pos) {
        List<BlockCapabilityCache<?, ?>> live = new ArrayList<>();
        synchronized (CACHES) {
            Map<BlockPos, List<WeakReference<BlockCapabilityCache<?, ?>>>> byPos = CACHES.get(level);
            List<WeakReference<BlockCapabilityCache<?, ?>>> refs = byPos == null ? null : byPos.get(pos);
            if (refs == null) return;
            refs.removeIf(ref -> ref.get() == null);
            for (WeakReference<BlockCapabilityCache<?, ?>> ref : refs) live.add(ref.get());
            if (refs.isEmpty()) byPos.remove(pos);
        }
        for (BlockCapabilityCache<?, ?> cache : live) {
            if (cache == null) continue;
            cache.cacheValid = false;
            cache.cached = null;
            cache.cachedEntity = null;
            if (cache.isValid.getAsBoolean()) cache.invalidationListener.run();
        }
    }
}
