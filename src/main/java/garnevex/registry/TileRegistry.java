/*
 * Registers block entity types for the machines, binds each to the blocks it is valid for, and in
 * registerCapabilities exposes item, energy and fluid handlers for the types passed to expose. The
 * block lookups happen inside each supplier, so they run only when the block entity registry is
 * filled, after blocks have been registered. registerCapabilities resolves every holder with
 * get(), so it can only run after that registration.
 */
package garnevex.registry;

import garnevex.GarneVex;
import garnevex.block.entity.DecomposerBlockEntity;
import garnevex.block.entity.MatterPipeBlockEntity;
import garnevex.common.pylon.TilePylon;
import garnevex.common.tile.TileAndroidSpawner;
import garnevex.common.tile.TileAndroidStation;
import garnevex.common.tile.TileContractMarket;
import garnevex.common.tile.TileFusionReactorController;
import garnevex.common.tile.TileGravitationalAnomaly;
import garnevex.common.tile.TileGravitationalStabilizer;
import garnevex.common.tile.TileHoloSign;
import garnevex.common.tile.TileStarMap;
import garnevex.common.tile.TileTritaniumCrate;
import garnevex.common.tile.TileWeaponStation;
import garnevex.common.tile.matter_network.TileMatterAnalyzer;
import garnevex.core.tile.types.GenericMachineTile;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The block entity types of the mod, one per machine block (the crates share one).
 */
public class TileRegistry {
    /**
     * Declared ahead of the holders, which register on it while the class initialises.
     */
    public static final DeferredRegister<BlockEntityType<?>> TILES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "garnevex");

    /**
     * The listed block is the only one this type is valid for. Its holder is resolved inside the
     * supplier, not when this class loads.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileAndroidSpawner>> TILE_ANDROID_SPAWNER = TILES.register("android_spawner",
            () -> new BlockEntityType<>(TileAndroidSpawner::new, BlockRegistry.BLOCK_ANDROID_SPAWNER.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileAndroidStation>> TILE_ANDROID_STATION = TILES.register("android_station",
            () -> new BlockEntityType<>(TileAndroidStation::new, BlockRegistry.BLOCK_ANDROID_STATION.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileContractMarket>> TILE_CONTRACT_MARKET = TILES.register("contract_market",
            () -> new BlockEntityType<>(TileContractMarket::new, BlockRegistry.BLOCK_CONTRACT_MARKET.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileWeaponStation>> TILE_WEAPON_STATION = TILES.register("weapon_station",
            () -> new BlockEntityType<>(TileWeaponStation::new, BlockRegistry.BLOCK_WEAPON_STATION.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileFusionReactorController>> TILE_FUSION_REACTOR_CONTROLLER = TILES.register("fusion_reactor_controller",
            () -> new BlockEntityType<>(TileFusionReactorController::new, BlockRegistry.BLOCK_FUSION_REACTOR_CONTROLLER.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileGravitationalStabilizer>> TILE_GRAVITATIONAL_STABILIZER = TILES.register("gravitational_stabilizer",
            () -> new BlockEntityType<>(TileGravitationalStabilizer::new, BlockRegistry.BLOCK_GRAVITATIONAL_STABILIZER.get()));
    /**
     * The anomaly type, like the holo sign below, is registered here but not passed to expose in
     * registerCapabilities.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileGravitationalAnomaly>> TILE_GRAVITATIONAL_ANOMALY = TILES.register("gravitational_anomaly",
            () -> new BlockEntityType<>(TileGravitationalAnomaly::new, BlockRegistry.BLOCK_GRAVITATIONAL_ANOMALY.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileMatterAnalyzer>> TILE_MATTER_ANALYZER = TILES.register("matter_analyzer",
            () -> new BlockEntityType<>(TileMatterAnalyzer::new, BlockRegistry.BLOCK_MATTER_ANALYZER.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TilePylon>> TILE_DIMENSIONAL_PYLON = TILES.register("dimensional_pylon",
            () -> new BlockEntityType<>(TilePylon::new, BlockRegistry.BLOCK_DIMENSIONAL_PYLON.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileHoloSign>> TILE_HOLO_SIGN = TILES.register("holo_sign",
            () -> new BlockEntityType<>(TileHoloSign::new, BlockRegistry.BLOCK_HOLO_SIGN.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileStarMap>> TILE_STAR_MAP = TILES.register("star_map",
            () -> new BlockEntityType<>(TileStarMap::new, BlockRegistry.BLOCK_STAR_MAP.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TileTritaniumCrate>> TILE_TRITANIUM_CRATE = TILES.register("tritanium_crate",
            () -> new BlockEntityType<>(TileTritaniumCrate::new, BlockRegistry.BLOCK_TRITANIUM_CRATES.getAllObjects().toArray(Block[]::new)));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DecomposerBlockEntity>> TILE_DECOMPOSER = TILES.register("decomposer",
            () -> new BlockEntityType<>(DecomposerBlockEntity::new, BlockRegistry.BLOCK_DECOMPOSER.get()));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MatterPipeBlockEntity>> TILE_MATTER_PIPE = TILES.register("matter_pipe",
            () -> new BlockEntityType<>(MatterPipeBlockEntity::new, BlockRegistry.BLOCK_MATTER_PIPE.get()));

    /**
     * Exposes the machines' item, energy and matter (fluid) handlers to other mods; a machine
     * without a storage of a kind gives none of it.
     */
    public static void registerCapabilities(GarneVex.Capabilities capabilities) {
        // Each call resolves a holder with get(), so this method needs the block entity types to
        // be registered already.
        expose(capabilities, TILE_ANDROID_SPAWNER.get());
        expose(capabilities, TILE_ANDROID_STATION.get());
        expose(capabilities, TILE_CONTRACT_MARKET.get());
        expose(capabilities, TILE_WEAPON_STATION.get());
        expose(capabilities, TILE_FUSION_REACTOR_CONTROLLER.get());
        expose(capabilities, TILE_GRAVITATIONAL_STABILIZER.get());
        expose(capabilities, TILE_MATTER_ANALYZER.get());
        expose(capabilities, TILE_DIMENSIONAL_PYLON.get());
        expose(capabilities, TILE_STAR_MAP.get());
        expose(capabilities, TILE_TRITANIUM_CRATE.get());
        expose(capabilities, TILE_DECOMPOSER.get());
        expose(capabilities, TILE_MATTER_PIPE.get());
    }

    /**
     * The bound T extends GenericMachineTile is what lets the three method references below apply;
     * a type whose tile class does not extend it will not compile here.
     */
    private static <T extends GenericMachineTile> void expose(GarneVex.Capabilities capabilities, BlockEntityType<T> type) {
        // All three lookups are registered for every type passed in, and GenericMachineTile's
        // getters decide what each yields for a given machine.
        capabilities.items(type, GenericMachineTile::getItemHandler);
        capabilities.energy(type, GenericMachineTile::getEnergyHandler);
        capabilities.fluids(type, GenericMachineTile::getFluidHandler);
    }
}
