/*
 * Adapts the mod's loader-neutral Platform calls to Forge. Registrations from any caller go into
 * one DeferredRegister per registry in REGISTERS, and registerAll attaches them to the mod bus.
 * Spawn placement changes wait in SPAWN_PLACEMENTS until registerSpawnPlacements replays them
 * during Forge's spawn placement event. Networking and player data go to ForgeNetwork and
 * ForgeCaps. Block and item capabilities are resolved through Forge and wrapped by ForgeTransfer
 * into the garnevex transfer types. A register first created after registerAll has run is never
 * attached to the bus, because registerAll walks the map only once.
 */
package garnevex.forge;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import garnevex.GarneVex;
import garnevex.compat.codec.CustomPacketPayload;
import garnevex.compat.codec.RegistryFriendlyByteBuf;
import garnevex.fluid.MatterPlasmaFluid;
import garnevex.matter.MatterValueFiles;
import garnevex.platform.Platform;
import garnevex.platform.PlayerDataStore;
import garnevex.platform.transfer.IFluidHandlerItem;
import garnevex.platform.transfer.StorageKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.HoneycombItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.WeatheringCopper;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.SoundActions;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * The Forge implementation of {@link Platform}: {@link DeferredRegister} plumbing, spawn
 * placements, the Forge network, Forge capabilities and the fluid API.
 */
public final class ForgePlatform implements Platform {

    /**
     * Every {@link DeferredRegister} this mod owns, one per registry. They are registered with
     * the mod event bus in {@code registerAll}.
     */
    private static final Map<ResourceKey<?>, DeferredRegister<?>> REGISTERS = new LinkedHashMap<>();

    /** Spawn placements deferred to Forge's {@link SpawnPlacementRegisterEvent}. */
    private static final List<Consumer<SpawnPlacementRegisterEvent>> SPAWN_PLACEMENTS = new ArrayList<>();

    /**
     * This is created while the class is being statically initialised, so it must stay below
     * REGISTERS and SPAWN_PLACEMENTS. Static initialisers run in textual order, and moving it
     * above them would call register on a null map. Touching ForgePlatform for the first time
     * therefore makes the fluid-type register the first entry in REGISTERS. The returned supplier
     * is read from each getFluidType call in matterPlasma, so it is queried when a fluid asks for
     * its type, not when the fluid is constructed.
     */
    static final Supplier<FluidType> MATTER_PLASMA_TYPE = register(ForgeRegistries.Keys.FLUID_TYPES, "matter_plasma",
            () -> new FluidType(
                FluidType.Properties.create()
                        .descriptionId("fluid.garnevex.matter_plasma")
                        .lightLevel(15)
                        .viscosity(8000)
                        .canSwim(true)
                        .canDrown(true)
                        .canExtinguish(true)
                        .supportsBoating(true)
                        .sound(SoundActions.BUCKET_FILL, SoundEvents.f_11781_)
                        .sound(SoundActions.BUCKET_EMPTY, SoundEvents.f_11778_))
        {
            // Client-only rendering data: both textures live under the garnevex namespace in the
            // block folder, one for source and still plasma and one for the flowing form.
            @Override
            public void initializeClient(final Consumer<IClientFluidTypeExtensions> consumer)
            {
                consumer.accept(new IClientFluidTypeExtensions()
                {
                    @Override
                    public ResourceLocation getStillTexture()
                    {
                        return new ResourceLocation("garnevex", "block/matter_plasma_still");
                    }

                    @Override
                    public ResourceLocation getFlowingTexture()
                    {
                        return new ResourceLocation("garnevex", "block/matter_plasma_flowing");
                    }
                });
            }
        });

    /**
     * Entries are attached in first-use order because REGISTERS is a LinkedHashMap, so the
     * fluid-type register from the static field comes first.
     */
    static void registerAll(final IEventBus modBus)
    {
        REGISTERS.values().forEach(register -> register.register(modBus));
    }

    static void registerSpawnPlacements(final SpawnPlacementRegisterEvent event)
    {
        // This runs before the queue is replayed, so any placements it adds through
        // replaceSpawnPlacement during this same event are still applied by the loop below.
        GarneVex.registerSpawnPlacements();
        SPAWN_PLACEMENTS.forEach(placement -> placement.accept(event));
    }

    private static <R> DeferredRegister<R> registerFor(final ResourceKey<? extends Registry<R>> registry)
    {
        // One DeferredRegister per registry key, created on first use under the "garnevex"
        // namespace; the LinkedHashMap keeps registers in first-use order when they are attached
        // to the bus. The cast is sound because each key is always paired with a register of its
        // own registry type.
        return (DeferredRegister<R>) REGISTERS.computeIfAbsent(registry,
                key -> DeferredRegister.create(registry, "garnevex"));
    }

    /**
     * Used only by the static field above. Unlike the public register, it returns the handle from
     * DeferredRegister so the field can resolve the entry later.
     */
    private static <R, T extends R> Supplier<T> register(final ResourceKey<? extends Registry<R>> registry,
                                                         final String name, final Supplier<T> factory)
    {
        return registerFor(registry).register(name, factory);
    }

    @Override
    public String name()
    {
        return "forge";
    }

    @Override
    public boolean isModLoaded(final String modId)
    {
        // Answers from Forge's mod list, so it only reflects mods the loader has already
        // discovered.
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isClient()
    {
        return FMLEnvironment.dist.isClient();
    }

    @Override
    public <R, T extends R> void register(final ResourceKey<? extends Registry<R>> registry,
                                          final ResourceLocation id, final Supplier<? extends T> factory)
    {
        // Only the path of the id is used; the namespace is always "garnevex" from the
        // shared register, whatever namespace the id carries.
        registerFor(registry).register(id.m_135815_(), factory);
    }

    @Override
    public CreativeModeTab.Builder creativeTabBuilder()
    {
        // The vanilla tab f_256731_ is ordered before any tab built from this builder. Callers
        // still add their own title, icon and items.
        return CreativeModeTab.builder().withTabsBefore(CreativeModeTabs.f_256731_);
    }

    @Override
    public SpawnEggItem spawnEgg(final Supplier<? extends EntityType<? extends Mob>> type, final int background,
                                 final int highlight, final Item.Properties properties)
    {
        // Forge's spawn egg takes the supplier itself, so the entity type does not need to exist
        // yet when the item is constructed during registration.
        return new ForgeSpawnEggItem(type, background, highlight, properties);
    }

    @Override
    public MatterPlasmaFluid matterPlasma(final boolean source)
    {
        // Both variants are anonymous subclasses only so that they report the same Forge
        // FluidType. Each call builds a new instance, so the caller must register the source and
        // flowing fluids once each.
        return source
                ? new MatterPlasmaFluid.Source()
                {
                    @Override
                    public FluidType getFluidType()
                    {
                        return MATTER_PLASMA_TYPE.get();
                    }
                }
                : new MatterPlasmaFluid.Flowing()
                {
                    @Override
                    public FluidType getFluidType()
                    {
                        return MATTER_PLASMA_TYPE.get();
                    }
                };
    }

    @Override
    public <T extends BlockEntity> BlockEntityType<T> blockEntityType(final BiFunction<BlockPos, BlockState, T> factory,
                                                                      final Block... blocks)
    {
        // factory::apply adapts the BiFunction to the builder's own factory interface. The valid
        // blocks are passed straight through from the varargs.
        return BlockEntityType.Builder.m_155273_(factory::apply, blocks).m_58966_(null);
    }

    @Override
    public <T extends AbstractContainerMenu> MenuType<T> menuType(final MenuFactory<T> factory)
    {
        // On the client, Forge hands over a raw buffer. It is wrapped with registry access taken
        // from the inventory's level, so the factory reads the same RegistryFriendlyByteBuf type
        // that openMenu writes on the server.
        return IForgeMenuType.create((id, inventory, buf) ->
                factory.create(id, inventory, RegistryFriendlyByteBuf.of(buf, inventory.f_35978_.m_9236_().m_9598_())));
    }

    @Override
    public void openMenu(final ServerPlayer player, final MenuProvider provider,
                         final Consumer<RegistryFriendlyByteBuf> extraData)
    {
        // The server side of menuType: extra data is written through a RegistryFriendlyByteBuf
        // built from the player's level, so registry-dependent values encode the same way they
        // will decode.
        NetworkHooks.openScreen(player, provider,
                buf -> extraData.accept(RegistryFriendlyByteBuf.of(buf, player.m_9236_().m_9598_())));
    }

    @Override
    public <T extends Mob> void replaceSpawnPlacement(final EntityType<T> type,
                                                      final SpawnPlacements.Type placement,
                                                      final Heightmap.Types heightmap,
                                                      final SpawnPlacements.SpawnPredicate<T> predicate)
    {
        // Nothing is registered here. The lambda captures the arguments and runs only when
        // registerSpawnPlacements replays the queue. REPLACE overrides any placement already
        // registered for the type rather than adding a second one.
        SPAWN_PLACEMENTS.add(event -> event.register(type, placement, heightmap, predicate,
                SpawnPlacementRegisterEvent.Operation.REPLACE));
    }

    @Override
    public void sendToServer(final CustomPacketPayload payload)
    {
        // All packet sending goes through ForgeNetwork, and the four send methods add nothing of
        // their own.
        ForgeNetwork.sendToServer(payload);
    }

    @Override
    public void sendToPlayer(final ServerPlayer player, final CustomPacketPayload payload)
    {
        ForgeNetwork.sendToPlayer(player, payload);
    }

    @Override
    public void sendToTrackingAndSelf(final Entity entity, final CustomPacketPayload payload)
    {
        ForgeNetwork.sendToTrackingAndSelf(entity, payload);
    }

    @Override
    public void sendToTrackingChunk(final ServerLevel level, final BlockPos pos, final CustomPacketPayload payload)
    {
        ForgeNetwork.sendToTrackingChunk(level, pos, payload);
    }

    @Override
    public boolean canSend(final ServerPlayer player, final CustomPacketPayload.Type<?> type)
    {
        // The payload type is not passed on, so ForgeNetwork.canSend decides from the player alone
        // and gives the same answer for every payload type.
        return ForgeNetwork.canSend(player);
    }

    @Override
    public PlayerDataStore playerData(final Player player)
    {
        // Player data lives in a Forge capability managed by ForgeCaps rather than in this class.
        return ForgeCaps.playerData(player);
    }

    /** The Forge capability backing a given storage kind. */
    private static <T> Capability<?> capability(final StorageKind<T> kind)
    {
        // Kinds are compared by identity, and anything that is neither ENERGY nor FLUID maps to
        // the item handler. This mapping must stay in step with the casts in common.
        if (kind == StorageKind.ENERGY) return ForgeCapabilities.ENERGY;
        if (kind == StorageKind.FLUID) return ForgeCapabilities.FLUID_HANDLER;
        return ForgeCapabilities.ITEM_HANDLER;
    }

    /** Wraps a resolved Forge capability in the loader-agnostic API. */
    @SuppressWarnings("unchecked")
    @Nullable
    private static <T> T common(final StorageKind<T> kind, @Nullable final Object forge)
    {
        // A missing capability stays null. The casts match capability(kind), so the two methods
        // must change together to avoid a ClassCastException.
        if (forge == null) return null;
        if (kind == StorageKind.ENERGY) return (T) ForgeTransfer.fromForge((IEnergyStorage) forge);
        if (kind == StorageKind.FLUID) return (T) ForgeTransfer.fromForge((IFluidHandler) forge);
        return (T) ForgeTransfer.fromForge((IItemHandler) forge);
    }

    @Override
    public <T> BlockLookup<T> blockLookup(final StorageKind<T> kind, final ServerLevel level, final BlockPos pos,
                                          @Nullable final Direction side, final BooleanSupplier isValid)
    {
        // The capability is chosen once per lookup. Each get call then reuses it against the same
        // level, position and side.
        final Capability<?> capability = capability(kind);
        return new BlockLookup<>()
        {
            // The cached Forge optional. The invalidation listener resets it to null so that the
            // next get queries the block entity again.
            @Nullable
            private LazyOptional<?> optional;

            // The block entity the cached optional came from. It is rechecked with m_58901_ on
            // each call.
            @Nullable
            private BlockEntity entity;

            // The last raw Forge handler seen, kept only to detect when it changes.
            private Object forge;

            // The ForgeTransfer wrapper for forge, returned unchanged while forge stays the same.
            private T wrapped;

            @Override
            @Nullable
            public T get()
            {
                // When the caller's validity check fails, null is returned before the cache is
                // touched.
                if (!isValid.getAsBoolean()) return null;

                LazyOptional<?> current = optional;
                // The block entity is queried again when there is no cache, the cached optional is
                // no longer present, no block entity was found, or m_58901_ reports true for the
                // cached one. With no block entity at pos, every call repeats the query.
                if (current ==null || !current.isPresent() || entity ==null || entity.m_58901_())
                {
                    // m_46749_ is checked before m_7702_ is called. If it fails, the lookup
                    // behaves exactly like an empty position.
                    BlockEntity be = level.m_46749_(pos) ? level.m_7702_(pos) : null;
                    entity = be;
                    // side may be null, and it is passed to Forge unchanged.
                    current = be == null ? LazyOptional.empty() : be.getCapability(capability, side);
                    if (current.isPresent())
                    {
                        final LazyOptional<?> listened = current;
                        // Drop the cache once this capability is invalidated, unless it was
                        // already replaced by a newer lookup.
                        current.addListener(invalidated ->
                        {
                            if (optional == listened) optional = null;
                        });
                    }
                    // An empty optional is cached too, but its !isPresent() check forces a fresh
                    // query on the next call. So a block entity that gains the capability later is
                    // picked up.
                    optional = current;
                }

                // Resolving an empty or invalidated optional yields null, which flows into the
                // comparison below.
                final Object resolved = current.resolve().orElse(null);

                // Re-wrap only when the resolved Forge handler changes.
                if (resolved != forge)
                {
                    forge = resolved;
                    wrapped = common(kind, resolved);
                }

                // Example: the first call resolves handler H, so forge becomes H and wrapped
                // becomes W. Later calls that resolve H again return W without a new wrapper. If
                // the capability then disappears, the resolved value is null, which differs from
                // H, so both fields become null.
                return wrapped;
            }
        };
    }

    /** The Forge capability a block entity exposes on a side, if any. */
    private static <C> Optional<C> blockCapability(final Level level, final BlockPos pos, @Nullable final Direction side,
                                                   final Capability<C> capability)
    {
        // Unlike blockLookup, nothing is cached and no m_46749_ check is made. Each call fetches
        // the block entity and resolves the capability again.
        final BlockEntity entity = level.m_7702_(pos);
        return entity == null ? Optional.empty() : entity.getCapability(capability, side).resolve();
    }

    @Override
    public Optional<garnevex.platform.transfer.IEnergyStorage> energyHandler(final Level level,
                                                                                   final BlockPos pos,
                                                                                   @Nullable final Direction side)
    {
        // An absent capability stays Optional.empty(). A present one is wrapped by the
        // ForgeTransfer overload for energy storage.
        return blockCapability(level, pos, side, ForgeCapabilities.ENERGY).map(ForgeTransfer::fromForge);
    }

    @Override
    public Optional<garnevex.platform.transfer.IEnergyStorage> energyHandler(final ItemStack stack)
    {
        // Item-stack capabilities take no side. The stack's energy capability is resolved and
        // wrapped the same way as the block case.
        return stack.getCapability(ForgeCapabilities.ENERGY).resolve().map(ForgeTransfer::fromForge);
    }

    @Override
    public Optional<garnevex.platform.transfer.IItemHandler> itemHandler(final Level level, final BlockPos pos,
                                                                               @Nullable final Direction side)
    {
        // Same pattern as energyHandler, using the item handler capability and its ForgeTransfer
        // overload.
        return blockCapability(level, pos, side, ForgeCapabilities.ITEM_HANDLER).map(ForgeTransfer::fromForge);
    }

    @Override
    public Optional<garnevex.platform.transfer.IFluidHandler> fluidHandler(final Level level,
                                                                                 final BlockPos pos,
                                                                                 @Nullable final Direction side)
    {
        // Uses the block-level fluid handler capability, not the item variant that the ItemStack
        // overload reads.
        return blockCapability(level, pos, side, ForgeCapabilities.FLUID_HANDLER).map(ForgeTransfer::fromForge);
    }

    @Override
    public Optional<IFluidHandlerItem> fluidHandler(final ItemStack stack)
    {
        // The item fluid capability is resolved, and the wrapper returned by ForgeTransfer is cast
        // to IFluidHandlerItem for this API.
        return stack.getCapability(ForgeCapabilities.FLUID_HANDLER_ITEM).resolve()
                .map(h -> (IFluidHandlerItem) ForgeTransfer.fromForge(h));
    }

    @Override
    public void invalidateCapabilities(final Level level, final BlockPos pos)
    {
        final BlockEntity entity = level.m_7702_(pos);
        // A position without a block entity has nothing to invalidate, so the call does nothing
        // there.
        if (entity != null) ForgeCaps.invalidate(entity);
    }

    @Override
    public boolean isFlammable(final BlockState state, final Level level, final BlockPos pos, final Direction side)
    {
        // Uses Forge's per-state flammability, which receives level, position and side.
        return state.isFlammable(level, pos, side);
    }

    @Override
    public ItemStack craftingRemainder(final ItemStack stack)
    {
        // Uses Forge's stack-aware remainder, so the stack itself, not just its item, decides what
        // is left after crafting.
        return stack.getCraftingRemainingItem();
    }

    @Override
    public Path modFile(final String... path)
    {
        // The path segments are resolved inside the garnevex mod file, whatever form that file
        // takes.
        return ModList.get().getModFileById("garnevex").getFile().findResource(path);
    }

    @Override
    @Nullable
    public Integer matterValue(final Item item)
    {
        // Matter values come only from MatterValueFiles. A null from there is returned to the
        // caller unchanged.
        return MatterValueFiles.get(item);
    }

    @Override
    @Nullable
    public Block nextOxidation(final Block block)
    {
        // An empty Optional becomes null, to match the nullable return of this API.
        return WeatheringCopper.m_154904_(block).orElse(null);
    }

    @Override
    @Nullable
    public Block waxed(final Block block)
    {
        // f_150863_ is read through get() and then queried with block. The result is returned as
        // is, so whatever that lookup gives for a block without an entry, null included, reaches
        // the caller.
        return HoneycombItem.f_150863_.get().get(block);
    }
}
