/*
 * Provides the NeoForge side of the platform layer. Registrations go into one deferred register
 * per registry key, kept in a shared static map that registerAll later hooks to the mod bus. Spawn
 * placement replacements are queued and replayed only when the placement event fires. Player data
 * lives in serializable attachments, packets go through NeoForge's distributors, and block or item
 * capabilities are wrapped into the common handler types through NeoForgeTransfer. Item, oxidation
 * and waxing lookups read registry data maps.
 */
package garnevex.neoforge;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import garnevex.GarneVex;
import garnevex.fluid.MatterPlasmaFluid;
import garnevex.init.MOAttachments;
import garnevex.platform.INBTSerializable;
import garnevex.platform.Platform;
import garnevex.platform.PlayerData;
import garnevex.platform.transfer.IEnergyStorage;
import garnevex.platform.transfer.IFluidHandler;
import garnevex.platform.transfer.IFluidHandlerItem;
import garnevex.platform.transfer.IItemHandler;
import garnevex.platform.transfer.StorageKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.common.util.ValueIOSerializable;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;
import net.neoforged.neoforge.registries.datamaps.builtin.Oxidizable;
import net.neoforged.neoforge.registries.datamaps.builtin.Waxable;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;

import org.jetbrains.annotations.Nullable;

public final class NeoForgePlatform implements Platform {
    /**
     * One register per registry key, created on first use. Insertion order is kept, so registers
     * are attached to the bus in the order they were first requested.
     */
    private static final Map<ResourceKey<?>, DeferredRegister<?>> REGISTERS = new LinkedHashMap<>();
    /**
     * Maps a PlayerData id to the supplier of its registered attachment type. It is filled by
     * attachment() during registerAll and read by type().
     */
    private static final Map<Identifier, Supplier<AttachmentType<?>>> ATTACHMENTS = new LinkedHashMap<>();
    /**
     * Callbacks queued by replaceSpawnPlacement, which registerSpawnPlacements runs against the
     * event.
     */
    private static final List<Consumer<RegisterSpawnPlacementsEvent>> SPAWN_PLACEMENTS = new ArrayList<>();

    /**
     * Registered from the static initializer, so the fluid-types register already exists when the
     * class loads, well before registerAll attaches it. The FluidType itself is only built when
     * the register's supplier is resolved.
     */
    static final Supplier<FluidType> MATTER_PLASMA_TYPE = register(NeoForgeRegistries.Keys.FLUID_TYPES, "matter_plasma",
            () -> new FluidType(FluidType.Properties.create().descriptionId("fluid.garnevex.matter_plasma").lightLevel(15)
                    .viscosity(8000).canSwim(true).canDrown(true).canExtinguish(true).supportsBoating(true)
                    .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY)));

    /** Wires deferred registers and player-data attachments. */
    static void registerAll(IEventBus modBus) {
        // Attachments must be registered before the loop below, because attachment() creates the
        // attachment-types register on first use. A register created after that loop would never
        // be hooked to the bus.
        for (PlayerData<?> data : MOAttachments.ALL) {
            attachment(data);
        }
        // Only registers present at this moment are attached; any register created later by
        // registerFor is never hooked to the bus.
        REGISTERS.values().forEach(register -> register.register(modBus));
    }

    static void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        // The common registration runs first, so any placements it queues through
        // replaceSpawnPlacement are already in the list when it is replayed.
        GarneVex.registerSpawnPlacements();
        SPAWN_PLACEMENTS.forEach(placement -> placement.accept(event));
    }

    @SuppressWarnings("unchecked")
    private static <R> DeferredRegister<R> registerFor(ResourceKey<? extends Registry<R>> registry) {
        // The unchecked cast holds because each register is stored under the very registry key it
        // was created for. Every register uses the "garnevex" namespace.
        return (DeferredRegister<R>) REGISTERS.computeIfAbsent(registry,
                key -> DeferredRegister.create(key, "garnevex"));
    }

    private static <R, T extends R> Supplier<T> register(ResourceKey<? extends Registry<R>> registry,
                                                         String name, Supplier<T> factory) {
        return registerFor(registry).register(name, factory);
    }

    @Override
    public String name() {
        return "neoforge";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isClient() {
        return FMLEnvironment.getDist().isClient();
    }

    @Override
    public <R, T extends R> void register(ResourceKey<? extends Registry<R>> registry, Identifier id, Supplier<? extends T> factory) {
        // Only the path of id is used, so the entry always lands in the "garnevex" namespace. For
        // example, id "other:foo" is registered as "garnevex:foo".
        registerFor(registry).register(id.getPath(), factory);
    }

    @Override
    public CreativeModeTab.Builder creativeTabBuilder() {
        // Tabs built here are placed after the vanilla spawn eggs tab.
        return CreativeModeTab.builder().withTabsBefore(CreativeModeTabs.SPAWN_EGGS);
    }

    @Override
    public SpawnEggItem spawnEgg(Supplier<? extends EntityType<? extends Mob>> type, int background, int highlight, Item.Properties properties) {
        // type.get() is resolved right away, so the entity type must already be registered when
        // this item is constructed.
        return new SpawnEggItem(properties.spawnEgg(type.get()));
    }

    @Override
    public MatterPlasmaFluid matterPlasma(boolean source) {
        return source ? new NeoForgeMatterPlasma.Source() : new NeoForgeMatterPlasma.Flowing();
    }

    @Override
    public <T extends BlockEntity> BlockEntityType<T> blockEntityType(BiFunction<BlockPos, BlockState, T> factory, Block... blocks) {
        // factory::apply adapts the two-argument function to the block entity supplier shape.
        return new BlockEntityType<>(factory::apply, blocks);
    }

    @Override
    public <T extends AbstractContainerMenu> MenuType<T> menuType(Platform.MenuFactory<T> factory) {
        // The resulting menu type builds its client-side menu from the extra data that openMenu's
        // consumer writes.
        return IMenuTypeExtension.create(factory::create);
    }

    @Override
    public void openMenu(ServerPlayer player, MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        player.openMenu(provider, extraData);
    }

    @Override
    public <T extends Mob> void replaceSpawnPlacement(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate) {
        // Nothing is registered now. The callback applies a REPLACE registration only when
        // registerSpawnPlacements runs, so calls made after that event has been handled have no
        // effect.
        SPAWN_PLACEMENTS.add(event -> event.register(type, placement, heightmap, predicate, RegisterSpawnPlacementsEvent.Operation.REPLACE));
    }

    @Override
    public void sendToServer(CustomPacketPayload payload) {
        ClientPacketDistributor.sendToServer(payload);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    @Override
    public void sendToTrackingAndSelf(Entity entity, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(entity, payload);
    }

    @Override
    public void sendToTrackingChunk(ServerLevel level, BlockPos pos, CustomPacketPayload payload) {
        // The block position is reduced to its chunk; for example, block (35, 64, -1) falls in
        // chunk (2, -1).
        PacketDistributor.sendToPlayersTrackingChunk(level, ChunkPos.containing(pos), payload);
    }

    @Override
    public boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        // This is false for a player with no connection or whose client did not negotiate this
        // payload's channel.
        return player.connection != null && player.connection.hasChannel(type);
    }

    private static <T extends INBTSerializable<CompoundTag>> void attachment(PlayerData<T> data) {
        // Each new attachment starts from a fresh value made by data.factory(). copyOnDeath
        // carries the value over to the new player entity after death.
        Supplier<AttachmentType<?>> type = register(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, data.id().getPath(),
                () -> AttachmentType.<SerializableData<T>>serializable(() -> new SerializableData<>(data.factory().get()))
                        .copyOnDeath().build());
        // The full id is the key here, while the registered name above uses only its path.
        ATTACHMENTS.put(data.id(), type);
    }

    /**
     * Adapts a common serializable value to NeoForge's attachment saving. Saving and loading cast
     * the value to the platform's own ValueIOSerializable, so T must also implement that interface
     * or a ClassCastException results.
     */
    static final class SerializableData<T extends INBTSerializable<CompoundTag>> implements ValueIOSerializable {
        final T value;

        SerializableData(T value) {
            this.value = value;
        }

        @Override
        public void serialize(ValueOutput output) {
            ((garnevex.platform.ValueIOSerializable) value).serialize(output);
        }

        @Override
        public void deserialize(ValueInput input) {
            ((garnevex.platform.ValueIOSerializable) value).deserialize(input);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends INBTSerializable<CompoundTag>> AttachmentType<SerializableData<T>> type(PlayerData<T> data) {
        // The cast holds because attachment() built this type around SerializableData<T> for the
        // same data. An id that never went through attachment() has no entry here, and the lookup
        // throws a NullPointerException.
        return (AttachmentType<SerializableData<T>>) ATTACHMENTS.get(data.id()).get();
    }

    @Override
    public <T extends INBTSerializable<CompoundTag>> T getData(Player player, PlayerData<T> data) {
        // NeoForge's getData creates the attachment with its default value on first access, so
        // this always returns a value.
        return player.getData(type(data)).value;
    }

    @Override
    public <T extends INBTSerializable<CompoundTag>> void syncData(ServerPlayer player, PlayerData<T> data) {
        NeoForgePlayerData.sync(player, data);
    }

    // ---- Platform-neutral storage access -----------------------------------------------------------

    private static BlockCapability<?, Direction> capability(StorageKind<?> kind) {
        // Any kind other than ENERGY or FLUID falls through to the item capability.
        if (kind == StorageKind.ENERGY) {
            return Capabilities.Energy.BLOCK;
        }
        if (kind == StorageKind.FLUID) {
            return Capabilities.Fluid.BLOCK;
        }
        return Capabilities.Item.BLOCK;
    }

    /** Widens a raw NeoForge handler to the common type of {@code kind} (see {@link StorageKind}). */
    @SuppressWarnings("unchecked")
    private static <T> @Nullable T common(StorageKind<T> kind, @Nullable Object neo) {
        // A missing capability stays null rather than being wrapped.
        if (neo == null) {
            return null;
        }
        // The branches mirror capability(), so each cast matches the handler type that the same
        // kind queried.
        if (kind == StorageKind.ENERGY) {
            return (T) energy((EnergyHandler) neo);
        }
        if (kind == StorageKind.FLUID) {
            return (T) fluids((ResourceHandler<FluidResource>) neo);
        }
        return (T) items((ResourceHandler<ItemResource>) neo);
    }

    private static @Nullable IEnergyStorage energy(@Nullable EnergyHandler handler) { return NeoForgeTransfer.energy(handler); }

    private static @Nullable IItemHandler items(@Nullable ResourceHandler<ItemResource> handler) { return NeoForgeTransfer.items(handler); }

    private static @Nullable IFluidHandler fluids(@Nullable ResourceHandler<FluidResource> handler) { return NeoForgeTransfer.fluids(handler); }

    @Override
    public <T> BlockLookup<T> blockLookup(StorageKind<T> kind, ServerLevel level, BlockPos pos, @Nullable Direction side, BooleanSupplier isValid) {
        // The invalidation listener is empty because get() re-reads the cache on every call rather
        // than reacting to invalidation.
        BlockCapabilityCache<?, Direction> cache = BlockCapabilityCache.create(capability(kind), level, pos, side, isValid, () -> {
        });
        return new BlockLookup<>() {
            private Object neo;
            private T wrapped;

            @Override
            public @Nullable T get() {
                // The new capability is compared by identity, so the wrapper is rebuilt only when
                // the underlying handler object changes. If the same handler is returned twice,
                // the second get() reuses the first wrapper without calling NeoForgeTransfer
                // again.
                Object current = cache.getCapability();
                if (current != neo) {
                    neo = current;
                    wrapped = common(kind, current);
                }
                return wrapped;
            }
        };
    }

    @Override
    public Optional<IEnergyStorage> energyHandler(Level level, BlockPos pos, @Nullable Direction side) {
        return Optional.ofNullable(energy(level.getCapability(Capabilities.Energy.BLOCK, pos, side)));
    }

    @Override
    public Optional<IEnergyStorage> energyHandler(ItemStack stack) {
        return Optional.ofNullable(energy(ItemAccess.forStack(stack).getCapability(Capabilities.Energy.ITEM)));
    }

    @Override
    public Optional<IItemHandler> itemHandler(Level level, BlockPos pos, @Nullable Direction side) {
        return Optional.ofNullable(items(level.getCapability(Capabilities.Item.BLOCK, pos, side)));
    }

    @Override
    public Optional<IFluidHandler> fluidHandler(Level level, BlockPos pos, @Nullable Direction side) {
        return Optional.ofNullable(fluids(level.getCapability(Capabilities.Fluid.BLOCK, pos, side)));
    }

    @Override
    public Optional<IFluidHandlerItem> fluidHandler(ItemStack stack) {
        // Our own items provide a handler directly; anything else is looked up on a copy held in a one-slot handler.
        IFluidHandlerItem own = NeoForgeResources.ownItemFluid(stack);
        if (own != null) {
            return Optional.of(own);
        }
        // The one-slot handler holds a copy at index 0, so the lookup and any container changes
        // touch the copy and not the caller's stack. The wrapper receives the slot as well as the
        // handler.
        var slot = new ItemStacksResourceHandler(NonNullList.of(ItemStack.EMPTY, stack.copy()));
        ItemAccess access = ItemAccess.forHandlerIndex(slot, 0);
        ResourceHandler<FluidResource> handler = access.getCapability(Capabilities.Fluid.ITEM);
        return handler == null ? Optional.empty() : Optional.of(NeoForgeTransfer.itemFluids(handler, slot));
    }

    @Override
    public void invalidateCapabilities(Level level, BlockPos pos) {
        level.invalidateCapabilities(pos);
    }

    @Override
    public boolean isFlammable(BlockState state, Level level, BlockPos pos, Direction side) {
        return state.isFlammable(level, pos, side);
    }

    @Override
    public ItemStack craftingRemainder(ItemStack stack) {
        ItemStackTemplate remainder = stack.getItem().getCraftingRemainder();
        // An item with no crafting remainder yields ItemStack.EMPTY rather than null.
        return remainder == null ? ItemStack.EMPTY : remainder.create();
    }

    @Override
    public Path modFile(String... path) {
        // Path segments are joined with "/", so ("data", "x.json") becomes "data/x.json".
        String relative = String.join("/", path);
        Collection<Path> roots =
                ModList.get().getModFileById("garnevex").getFile().getContents().getContentRoots();
        // The first content root that already contains the file wins. Otherwise the path is
        // resolved under the first root even though it does not exist there, and a mod with no
        // content roots throws NoSuchElementException.
        for (Path root : roots) {
            Path file = root.resolve(relative);
            if (Files.exists(file)) {
                return file;
            }
        }
        return roots.iterator().next().resolve(relative);
    }

    @Override
    public @Nullable Integer matterValue(Item item) {
        // Returns null when the item has no MATTER data map entry.
        return item.builtInRegistryHolder().getData(MatterValues.MATTER);
    }

    @Override
    public @Nullable Block nextOxidation(Block block) {
        Oxidizable next = block.builtInRegistryHolder().getData(NeoForgeDataMaps.OXIDIZABLES);
        return next == null ? null : next.nextOxidationStage();
    }

    @Override
    public @Nullable Block stripped(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        // Stripping works by name, not by data map. An already stripped block gives null;
        // otherwise the same namespace is searched with the prefix added, so minecraft:oak_log
        // maps to minecraft:stripped_oak_log, and null is returned when no such block exists.
        if (id.getPath().startsWith("stripped_")) {
            return null;
        }
        return BuiltInRegistries.BLOCK.getOptional(id.withPrefix("stripped_")).orElse(null);
    }

    @Override
    public @Nullable Block waxed(Block block) {
        Waxable waxed = block.builtInRegistryHolder().getData(NeoForgeDataMaps.WAXABLES);
        return waxed == null ? null : waxed.waxed();
    }
}
