/*
 * Maps the mod's platform-neutral handler registrations onto Forge capabilities. registerAll fills
 * two identity-keyed tables with factories that wrap each platform handler in its ForgeTransfer
 * adapter. The attach-event handlers later look up the attached object there and, on a hit, attach
 * a provider that builds each handler on its first query and caches it as a LazyOptional until
 * invalidation. Players get a separate serializable provider that holds a PlayerDataStore, which
 * onClone copies from the old player entity to the new one. registerAll has to run before attach
 * events fire; otherwise the tables are empty and no provider is attached.
 */
package garnevex.forge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

import garnevex.GarneVex;
import garnevex.platform.PlayerDataStore;
import garnevex.platform.transfer.IEnergyStorage;
import garnevex.platform.transfer.IFluidHandler;
import garnevex.platform.transfer.IFluidHandlerItem;
import garnevex.platform.transfer.IItemHandler;

import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Forge capability plumbing. Handlers are collected through
 * {@link GarneVex#registerCapabilities} and attached as capability providers to block
 * entities, item stacks and players.
 */
final class ForgeCaps {
    /**
     * Shared key for both block-entity and item providers; players are attached under their own
     * key in onAttachEntity.
     */
    private static final ResourceLocation ID = new ResourceLocation("garnevex", "storage");

    /**
     * Obtained through a capability token; onRegisterCapabilities registers the PlayerDataStore
     * type for it.
     */
    static final Capability<PlayerDataStore> PLAYER_DATA =
            CapabilityManager.get(new CapabilityToken<>() {});

    /**
     * Per block-entity type, the factory for each capability, keyed by object identity rather than
     * equals; written in registerAll and read by onAttachBlockEntity.
     */
    private static final Map<BlockEntityType<?>, Map<Capability<?>, BiFunction<BlockEntity, Direction, ?>>> BLOCKS =
            new IdentityHashMap<>();
    /**
     * Same layout for items: per Item, a factory from the stack to the Forge-side handler.
     */
    private static final Map<Item, Map<Capability<?>, Function<ItemStack, ?>>> STATIC =
            new IdentityHashMap<>();
    /**
     * Remembers the provider attached to each block entity so invalidate(BlockEntity) can reach it
     * later; the wrapper synchronizes each access.
     */
    private static final Map<BlockEntity, BlockProvider> PROVIDERS =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Guard for registerAll, read and written under the class lock.
     */
    private static volatile boolean registered;

    private ForgeCaps() {}

    /**
     * Each callback wraps the caller's platform handler in the matching ForgeTransfer adapter, so
     * the tables hold only Forge-typed factories.
     */
    static synchronized void registerAll() {
        // Only the first call registers; a second pass would duplicate every capability.
        if (registered) {
            return;
        }
        // Set before the callbacks run, so a reentrant call from inside registerCapabilities on
        // the same thread returns at once.
        registered = true;

        GarneVex.registerCapabilities(new GarneVex.Capabilities() {
            @Override
            public void energyItem(Function<ItemStack, IEnergyStorage> provider, Item... items) {
                for (Item item : items) {
                    // Every listed item gets the same factory; registering the same capability
                    // again for an item replaces the earlier factory.
                    STATIC.computeIfAbsent(item, i -> new HashMap<>()).put(ForgeCapabilities.ENERGY,
                            (Function<ItemStack, Object>) s -> ForgeTransfer.toForge(provider.apply(s)));
                }
            }

            @Override
            public void fluidItem(Function<ItemStack, IFluidHandlerItem> provider, Item... items) {
                for (Item item : items) {
                    STATIC.computeIfAbsent(item, i -> new HashMap<>()).put(ForgeCapabilities.FLUID_HANDLER_ITEM,
                            (Function<ItemStack, Object>) s -> ForgeTransfer.toForgeItem(provider.apply(s)));
                }
            }

            @Override
            public <T extends BlockEntity> void energy(BlockEntityType<T> type,
                                                       BiFunction<T, Direction, IEnergyStorage> provider) {
                // The unchecked cast to T relies on the factory being reached only through this
                // type's entry in BLOCKS.
                block(type, ForgeCapabilities.ENERGY,
                        (be, side) -> ForgeTransfer.toForge(provider.apply((T) be, side)));
            }

            @Override
            public <T extends BlockEntity> void items(BlockEntityType<T> type,
                                                      BiFunction<T, Direction, IItemHandler> provider) {
                block(type, ForgeCapabilities.ITEM_HANDLER,
                        (be, side) -> ForgeTransfer.toForge(provider.apply((T) be, side)));
            }

            @Override
            public <T extends BlockEntity> void fluids(BlockEntityType<T> type,
                                                       BiFunction<T, Direction, IFluidHandler> provider) {
                block(type, ForgeCapabilities.FLUID_HANDLER,
                        (be, side) -> ForgeTransfer.toForge(provider.apply((T) be, side)));
            }
        });
    }

    /**
     * Shared by the three block callbacks; a repeated registration of one capability for one type
     * keeps only the last factory.
     */
    private static void block(BlockEntityType<?> type, Capability<?> capability,
                              BiFunction<BlockEntity, Direction, ?> handler) {
        BLOCKS.computeIfAbsent(type, t -> new HashMap<>()).put(capability, handler);
    }

    static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(PlayerDataStore.class);
    }

    static void onAttachBlockEntity(AttachCapabilitiesEvent<BlockEntity> event) {
        // A block entity whose key has no entry in BLOCKS gets no provider.
        Map<Capability<?>, BiFunction<BlockEntity, Direction, ?>> caps = BLOCKS.get(event.getObject().m_58903_());
        if (caps == null) {
            return;
        }
        BlockProvider provider = new BlockProvider(event.getObject(), caps);
        event.addCapability(ID, provider);
        // Registered so that invalidating the object's capabilities also invalidates every cached
        // handler optional.
        event.addListener(provider::invalidate);
        // Recorded so invalidate(BlockEntity) reaches this same provider; a second attach for the
        // same block entity replaces the entry.
        PROVIDERS.put(event.getObject(), provider);
    }

    static void onAttachItem(AttachCapabilitiesEvent<ItemStack> event) {
        // Stacks whose item has no entry in STATIC get no provider.
        Map<Capability<?>, Function<ItemStack, ?>> caps = STATIC.get(event.getObject().m_41720_());
        if (caps == null) {
            return;
        }
        ItemProvider provider = new ItemProvider(event.getObject(), caps);
        event.addCapability(ID, provider);
        event.addListener(provider::invalidate);
    }

    static void onAttachEntity(AttachCapabilitiesEvent<Entity> event) {
        // Only players carry the data store; other entities are left untouched.
        if (!(event.getObject() instanceof Player)) {
            return;
        }
        PlayerProvider provider = new PlayerProvider();
        event.addCapability(new ResourceLocation("garnevex", "player_data"), provider);
        event.addListener(provider::invalidate);
    }

    static void onClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        // The original's capabilities are revived so its store can be read, then invalidated again
        // once its data is copied into the new player.
        original.reviveCaps();
        playerData(event.getEntity()).copyFrom(playerData(original),
                event.getEntity().m_9236_().m_9598_());
        original.invalidateCaps();
    }

    static PlayerDataStore playerData(Player player) {
        // Callers get a store or an IllegalStateException, never null.
        return player.getCapability(PLAYER_DATA)
                .orElseThrow(() -> new IllegalStateException("No Matter Overdrive data on " + player));
    }

    static void invalidate(BlockEntity blockEntity) {
        // Does nothing for block entities that never received a provider.
        BlockProvider provider = PROVIDERS.get(blockEntity);
        if (provider != null) {
            provider.invalidate();
        }
    }

    // ---- providers ------------------------------------------------------------

    private static final class BlockProvider implements ICapabilityProvider {
        private final BlockEntity entity;
        private final Map<Capability<?>, BiFunction<BlockEntity, Direction, ?>> handlers;
        /**
         * Per capability, seven cached results: slots 0 to 5 follow the Direction ordinal and slot
         * 6 holds queries with a null side.
         */
        private final Map<Capability<?>, LazyOptional<?>[]> cache = new HashMap<>();

        BlockProvider(BlockEntity entity, Map<Capability<?>, BiFunction<BlockEntity, Direction, ?>> handlers) {
            this.entity = entity;
            this.handlers = handlers;
        }

        @Override
        public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability, @Nullable Direction side) {
            BiFunction<BlockEntity, Direction, ?> handler = handlers.get(capability);
            if (handler == null) {
                return LazyOptional.empty();
            }
            LazyOptional<?>[] sides = cache.computeIfAbsent(capability, c -> new LazyOptional[7]);
            // For example, a null side maps to slot 6 and a side with ordinal 3 maps to slot 3.
            int slot = side == null ? 6 : side.ordinal();
            LazyOptional<?> result = sides[slot];
            if (result == null) {
                // The factory runs once per capability and slot; a null result is cached as an
                // empty optional and is not retried until invalidate clears the cache.
                Object resolved = handler.apply(entity, side);
                result = resolved == null ? LazyOptional.empty() : LazyOptional.of(() -> resolved);
                sides[slot] = result;
            }
            return (LazyOptional<T>) result;
        }

        /**
         * Gathers the cached optionals and clears the cache before invalidating them, so a
         * listener that queries again during invalidation builds new handlers instead of getting
         * the invalidated ones back.
         */
        void invalidate() {
            List<LazyOptional<?>> all = new ArrayList<>();
            for (LazyOptional<?>[] sides : cache.values()) {
                for (LazyOptional<?> side : sides) {
                    if (side != null) {
                        all.add(side);
                    }
                }
            }
            cache.clear();
            all.forEach(LazyOptional::invalidate);
        }
    }

    private static final class ItemProvider implements ICapabilityProvider {
        private final ItemStack stack;
        private final Map<Capability<?>, Function<ItemStack, ?>> handlers;
        /**
         * One cached optional per capability; the side argument is ignored, so every side shares
         * it.
         */
        private final Map<Capability<?>, LazyOptional<?>> cache = new HashMap<>();

        ItemProvider(ItemStack stack, Map<Capability<?>, Function<ItemStack, ?>> handlers) {
            this.stack = stack;
            this.handlers = handlers;
        }

        @Override
        public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability, @Nullable Direction side) {
            Function<ItemStack, ?> handler = handlers.get(capability);
            if (handler == null) {
                return LazyOptional.empty();
            }
            // The handler is built from the stack on first query; a null result is cached as empty
            // until invalidate runs.
            return (LazyOptional<T>) cache.computeIfAbsent(capability, c -> {
                Object resolved = handler.apply(stack);
                return resolved == null ? LazyOptional.empty() : LazyOptional.of(() -> resolved);
            });
        }

        /**
         * Invalidates each cached optional so holders stop using it, then empties the cache so the
         * next query rebuilds from the stack.
         */
        void invalidate() {
            cache.values().forEach(LazyOptional::invalidate);
            cache.clear();
        }
    }

    /**
     * Serializable player data; the compound tag is produced and read by
     * {@link PlayerDataStore#serializeNBT}.
     */
    private static final class PlayerProvider implements ICapabilitySerializable<CompoundTag> {
        /**
         * One store per provider, kept for the provider's whole life; invalidation swaps only the
         * optional that wraps it.
         */
        private final PlayerDataStore store = new PlayerDataStore();
        /**
         * Replaced with a fresh optional on each invalidation, so callers holding the old one see
         * invalidation when the player's capabilities are invalidated and revived caps still resolve.
         */
        LazyOptional<PlayerDataStore> optional = LazyOptional.of(() -> store);

        /**
         * The replacement is installed before the old optional is invalidated, so a listener
         * reacting to the invalidation already finds a live one.
         */
        void invalidate() {
            LazyOptional<PlayerDataStore> old = optional;
            optional = LazyOptional.of(() -> store);
            old.invalidate();
        }

        @Override
        public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability, @Nullable Direction side) {
            // Any capability other than PLAYER_DATA yields an empty optional; the side is ignored.
            return PLAYER_DATA.orEmpty(capability, optional);
        }

        @Override
        public CompoundTag serializeNBT() {
            return store.serializeNBT(registries());
        }

        @Override
        public void deserializeNBT(CompoundTag tag) {
            store.deserializeNBT(registries(), tag);
        }

        private static HolderLookup.Provider registries() {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // With no current server the static registry access from RegistryAccess is used, so
            // serialization still gets a registry lookup.
            return server != null ? server.m_206579_() : RegistryAccess.f_243945_;
        }
    }
}
