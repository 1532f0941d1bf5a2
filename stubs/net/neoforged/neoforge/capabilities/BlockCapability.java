// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** A capability of blocks, asked for with a context (usually the side). Providers are registered per block entity type. */
public final class BlockCapability<T, C> {
    private static final Map<Identifier, BlockCapability<?, ?>> ALL = new ConcurrentHashMap<>();
    private final Identifier name;
    private final Class<T> typeClass;
    private final Class<C> contextClass;
    private final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> providers = new HashMap<>();
    private ICapabilityProvider<BlockEntity, C, T> fallback;

    private BlockCapability(Identifier name, Class<T> typeClass, Class<C> contextClass) {
        this.name = name;
        this.typeClass = typeClass;
        this.contextClass = contextClass;
    }

    /** One capability per name: asking again with the same classes gives the same one. */
    @SuppressWarnings("unchecked")
    public static <T, C> BlockCapability<T, C> create(Identifier name, Class<T> typeClass, Class<C> contextClass) {
        BlockCapability<?, ?> cap = ALL.computeIfAbsent(name, n -> new BlockCapability<>(n, typeClass, contextClass));
        if (cap.typeClass != typeClass || cap.contextClass != contextClass)
            throw new IllegalArgumentException("Block capability " + name + " already exists with other classes");
        return (BlockCapability<T, C>) cap;
    }

    public static <T> BlockCapability<T, Direction> createSided(Identifier name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    public Identifier name() { return name; }

    public Class<T> typeClass() { return typeClass; }

    public Class<C> contextClass() { return contextClass; }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void register(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        providers.computeIfAbsent(type, t -> new ArrayList<>()).add((ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    /** What the loader itself provides for block entities no mod registered a provider for. */
    void setFallback(ICapabilityProvider<BlockEntity, C, T> provider) {
        fallback = provider;
    }

    /** The capability at pos; state and blockEntity may be null, they are then looked up. */
    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        BlockEntity be = blockEntity != null ? blockEntity : level.getBlockEntity(pos);
        if (be == null) return null;
        List<ICapabilityProvider<BlockEntity, C, T>> list = providers.get(be.getType());
        if (list != null) {
            for (ICapabilityProvider<BlockEntity, C, T> provider : list) {
                T result = provider.getCapability(be, context);
                if (result != null) return result;
            }
            return null;
        }
        return fallback == null ? null : fallback.getCapability(be, context);
    }

    @Override
    public String toString() { return "BlockCapability[" + name + "]"; }
}
