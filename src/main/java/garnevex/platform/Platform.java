/*
 * Declares what the mod's shared code asks of the mod loader: registration of registry entries,
 * creative tabs, spawn eggs, fluids, block entity and menu types; opening menus and sending
 * payloads; per-player data; energy, item and fluid storage lookups; and block conversions for
 * oxidation, stripping and waxing. Callers go through the single INSTANCE field, so the service is
 * looked up once per class loader.
 */
package garnevex.platform;

import java.nio.file.Path;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import garnevex.fluid.MatterPlasmaFluid;
import garnevex.platform.transfer.IEnergyStorage;
import garnevex.platform.transfer.IFluidHandler;
import garnevex.platform.transfer.IFluidHandlerItem;
import garnevex.platform.transfer.IItemHandler;
import garnevex.platform.transfer.StorageKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

/**
 * What the mod needs from the loader it runs on. {@link #INSTANCE} is the one implementation named in
 * {@code META-INF/services/garnevex.platform.Platform}.
 */
public interface Platform {
    /**
     * findFirst takes only the first provider found. If there is none, the IllegalStateException
     * is thrown while the interface initialises and reaches the first caller wrapped in an
     * ExceptionInInitializerError; any later use of Platform fails with NoClassDefFoundError.
     */
    Platform INSTANCE = ServiceLoader.load(Platform.class, Platform.class.getClassLoader()).findFirst()
            .orElseThrow(() -> new IllegalStateException("No garnevex.platform.Platform service on the class path"));

    /** Makes a menu on the client from the extra data the server wrote when opening it. */
    @FunctionalInterface
    interface MenuFactory<T extends AbstractContainerMenu> {
        /**
         * data holds what openMenu's extraData consumer wrote on the server, so the reads here
         * must match those writes in order.
         */
        T create(int id, Inventory inventory, RegistryFriendlyByteBuf data);
    }

    /** A cached lookup of one storage at one block position and side. */
    @FunctionalInterface
    interface BlockLookup<T> {
        /**
         * The result may be null, so callers check it before each use.
         */
        @Nullable T get();
    }

    String name();

    boolean isModLoaded(String modId);

    boolean isClient();

    /** Registers a value made later by {@code factory} under the mod's namespace and {@code id}'s path. */
    <R, T extends R> void register(ResourceKey<? extends Registry<R>> registry, Identifier id, Supplier<? extends T> factory);

    CreativeModeTab.Builder creativeTabBuilder();

    SpawnEggItem spawnEgg(Supplier<? extends EntityType<? extends Mob>> type, int background, int highlight, Item.Properties properties);

    /** The loader's matter plasma fluid, its source or its flowing form. */
    MatterPlasmaFluid matterPlasma(boolean source);

    <T extends BlockEntity> BlockEntityType<T> blockEntityType(BiFunction<BlockPos, BlockState, T> factory, Block... blocks);

    <T extends AbstractContainerMenu> MenuType<T> menuType(MenuFactory<T> factory);

    /**
     * The extraData consumer fills the buffer that the client's MenuFactory later reads back.
     */
    void openMenu(ServerPlayer player, MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData);

    <T extends Mob> void replaceSpawnPlacement(EntityType<T> type, SpawnPlacementType placement, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate);

    void sendToServer(CustomPacketPayload payload);

    void sendToPlayer(ServerPlayer player, CustomPacketPayload payload);

    void sendToTrackingAndSelf(Entity entity, CustomPacketPayload payload);

    void sendToTrackingChunk(ServerLevel level, BlockPos pos, CustomPacketPayload payload);

    /**
     * Answers for one player and one payload type, so a sender can test it before calling
     * sendToPlayer.
     */
    boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type);

    <T extends INBTSerializable<CompoundTag>> T getData(Player player, PlayerData<T> data);

    <T extends INBTSerializable<CompoundTag>> void syncData(ServerPlayer player, PlayerData<T> data);

    <T> BlockLookup<T> blockLookup(StorageKind<T> kind, ServerLevel level, BlockPos pos, @Nullable Direction side, BooleanSupplier isValid);

    /**
     * Every handler lookup returns an empty Optional rather than null when nothing answers for
     * that position and side, or for that stack.
     */
    Optional<IEnergyStorage> energyHandler(Level level, BlockPos pos, @Nullable Direction side);

    Optional<IEnergyStorage> energyHandler(ItemStack stack);

    Optional<IItemHandler> itemHandler(Level level, BlockPos pos, @Nullable Direction side);

    Optional<IFluidHandler> fluidHandler(Level level, BlockPos pos, @Nullable Direction side);

    Optional<IFluidHandlerItem> fluidHandler(ItemStack stack);

    void invalidateCapabilities(Level level, BlockPos pos);

    boolean isFlammable(BlockState state, Level level, BlockPos pos, Direction side);

    ItemStack craftingRemainder(ItemStack stack);

    /** A file of the mod's own jar (or folder), e.g. {@code modFile("data", "x.json")}. */
    Path modFile(String... path);

    /** The item's matter value from the data map, or null if it has none. */
    @Nullable Integer matterValue(Item item);

    /**
     * This and the two conversions below return null when the block has no such next form.
     */
    @Nullable Block nextOxidation(Block block);

    @Nullable Block stripped(Block block);

    @Nullable Block waxed(Block block);
}
