/*
 * Declares the mod's blocks as static fields of one NeoForge DeferredRegister. The private block
 * helper registers each block together with a BlockItem of the same name. machine and decorative
 * fix the strength of the common kinds, and group makes one block for each entry of COLORS.
 * Registration is queued as the static fields initialise, in field order. The blocks are built
 * later, when the block registry fires, and each item reads its block through the DeferredBlock at
 * that point.
 */
package garnevex.registry;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import garnevex.common.block.BlockGravitationalAnomaly;
import garnevex.common.block.BlockHoloSign;
import garnevex.common.block.BlockTritaniumCrate;
import garnevex.core.block.GenericEntityBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BlockBehaviour;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The blocks of the mod. Every block also gets its item, registered in {@link ItemRegistry#ITEMS}.
 */
public class BlockRegistry {
    /**
     * BLOCKS and COLORS must stay above every registering field: static fields initialise top to
     * bottom, and block or group would otherwise find them still null.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("garnevex");

    /** The sixteen colours of the coloured block groups. */
    public static final List<String> COLORS = List.of("white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black");

    /**
     * The fusion reactor's controller and coils and the stabilizer work within the break range of their anomaly,
     * which breaks a block while its strength there exceeds the block's hardness; as hard as obsidian, they outlast it.
     */
    private static final float ANOMALY_PROOF_HARDNESS = 50.0F;

    // ---- machines ----
    public static final DeferredBlock<GenericEntityBlock> BLOCK_ANDROID_SPAWNER = machine("android_spawner", () -> TileRegistry.TILE_ANDROID_SPAWNER.get(), false);
    /**
     * The block entity type is passed as a lambda, so TileRegistry's field is read only when the
     * block asks for it, not while BlockRegistry initialises.
     */
    public static final DeferredBlock<GenericEntityBlock> BLOCK_ANDROID_STATION = machine("android_station", () -> TileRegistry.TILE_ANDROID_STATION.get(), false);
    public static final DeferredBlock<GenericEntityBlock> BLOCK_CONTRACT_MARKET = machine("contract_market", () -> TileRegistry.TILE_CONTRACT_MARKET.get(), false);
    public static final DeferredBlock<GenericEntityBlock> BLOCK_WEAPON_STATION = machine("weapon_station", () -> TileRegistry.TILE_WEAPON_STATION.get(), false);
    /**
     * Built through block rather than machine so that it gets hardness 50 from
     * ANOMALY_PROOF_HARDNESS instead of machine's 3.5; the blast resistance stays at 6.0, as for
     * the machines.
     */
    public static final DeferredBlock<GenericEntityBlock> BLOCK_FUSION_REACTOR_CONTROLLER = block("fusion_reactor_controller", props -> new GenericEntityBlock(props.strength(ANOMALY_PROOF_HARDNESS, 6.0F), () -> TileRegistry.TILE_FUSION_REACTOR_CONTROLLER.get(), false));
    /**
     * Same strength as the reactor controller, but it is the only block here that passes true as
     * GenericEntityBlock's last argument.
     */
    public static final DeferredBlock<GenericEntityBlock> BLOCK_GRAVITATIONAL_STABILIZER = block("gravitational_stabilizer", props -> new GenericEntityBlock(props.strength(ANOMALY_PROOF_HARDNESS, 6.0F), () -> TileRegistry.TILE_GRAVITATIONAL_STABILIZER.get(), true));
    public static final DeferredBlock<GenericEntityBlock> BLOCK_MATTER_ANALYZER = machine("matter_analyzer", () -> TileRegistry.TILE_MATTER_ANALYZER.get(), false);
    public static final DeferredBlock<GenericEntityBlock> BLOCK_DIMENSIONAL_PYLON = machine("dimensional_pylon", () -> TileRegistry.TILE_DIMENSIONAL_PYLON.get(), false);
    /**
     * Built with BlockHoloSign's own constructor, so none of machine's strength settings are
     * applied here.
     */
    public static final DeferredBlock<GenericEntityBlock> BLOCK_HOLO_SIGN = block("holo_sign", BlockHoloSign::new);
    public static final DeferredBlock<GenericEntityBlock> BLOCK_STAR_MAP = machine("star_map", () -> TileRegistry.TILE_STAR_MAP.get(), false);
    public static final DeferredBlock<GenericEntityBlock> BLOCK_DECOMPOSER = machine("decomposer", () -> TileRegistry.TILE_DECOMPOSER.get(), false);
    /**
     * Uses GenericEntityBlock's two-argument constructor, with noOcclusion so that the pipe does
     * not hide the faces of its neighbours.
     */
    public static final DeferredBlock<GenericEntityBlock> BLOCK_MATTER_PIPE = block("matter_pipe", props -> new GenericEntityBlock(props.strength(1.0F, 6.0F).noOcclusion(), () -> TileRegistry.TILE_MATTER_PIPE.get()));
    /** The ring the fusion reactor controller checks for. */
    public static final DeferredBlock<Block> BLOCK_FUSION_REACTOR_COIL = block("fusion_reactor_coil", props -> new Block(props.strength(ANOMALY_PROOF_HARDNESS, 6.0F)));
    /**
     * The factory receives only the base properties with the id set; any strength or behaviour
     * comes from BlockGravitationalAnomaly.
     */
    public static final DeferredBlock<BlockGravitationalAnomaly> BLOCK_GRAVITATIONAL_ANOMALY = block("gravitational_anomaly", BlockGravitationalAnomaly::new);

    // ---- decorative ----
    public static final DeferredBlock<Block> BLOCK_REGULAR_TRITANIUM_PLATING = decorative("tritanium_plating");
    public static final DeferredBlock<Block> BLOCK_MACHINE_HULL = decorative("machine_hull");
    /**
     * lightLevel gives every state of the block light level 8; the tritanium lamp below uses 15.
     */
    public static final DeferredBlock<Block> HOLO_MATRIX = block("holo_matrix", props -> new Block(props.strength(1.0F, 6.0F).noOcclusion().lightLevel(state -> 8)));
    public static final DeferredBlock<Block> EXHAUST_PLASMA = decorative("exhaust_plasma");
    public static final DeferredBlock<Block> YELLOW_STRIPES = decorative("yellow_stripes");
    public static final DeferredBlock<Block> TRITANIUM_PLATE_STRIPE = decorative("tritanium_plate_stripe");
    public static final DeferredBlock<Block> TRITANIUM_RAIL = decorative("tritanium_rail");
    public static final DeferredBlock<Block> MATTER_TUBE = decorative("matter_tube");
    public static final DeferredBlock<Block> SOFT_WALL_PLATES = decorative("soft_wall_plates");
    public static final DeferredBlock<Block> BLOCK_DECORATIVE_BEAMS = decorative("decorative_beams");
    public static final DeferredBlock<Block> BLOCK_DECORATIVE_CARBON_FIBER_PLATE = decorative("decorative_carbon_fiber_plate");
    public static final DeferredBlock<Block> BLOCK_DECORATIVE_CLEAN = decorative("decorative_clean");
    public static final DeferredBlock<Block> BLOCK_DECORATIVE_COILS = decorative("decorative_coils");
    /**
     * The open vent gets noOcclusion, which the closed vent, built by decorative, does not.
     */
    public static final DeferredBlock<Block> BLOCK_VENT_OPEN = block("vent_open", props -> new Block(props.strength(2.0F, 6.0F).noOcclusion()));
    public static final DeferredBlock<Block> BLOCK_VENT_CLOSED = decorative("vent_closed");
    public static final DeferredBlock<Block> BLOCK_INDUSTRIAL_GLASS = block("industrial_glass", props -> new Block(props.strength(1.0F, 6.0F).noOcclusion()));
    public static final DeferredBlock<Block> TRITANIUM_LAMP = block("tritanium_lamp", props -> new Block(props.strength(2.0F, 6.0F).lightLevel(state -> 15)));

    // ---- coloured groups ----
    public static final Group<Block> BLOCK_COLORED_TRITANIUM_PLATING = group("tritanium_plating_", props -> new Block(props.strength(2.0F, 6.0F)));
    /**
     * Each group call registers sixteen blocks and their items; for example, the prefix
     * floor_tile_ with white gives floor_tile_white.
     */
    public static final Group<Block> BLOCK_FLOOR_TILE = group("floor_tile_", props -> new Block(props.strength(1.5F, 6.0F)));
    public static final Group<Block> BLOCK_FLOOR_TILES = group("floor_tiles_", props -> new Block(props.strength(1.5F, 6.0F)));
    /**
     * The crate factory gets the bare properties, so no strength is set here for crates.
     */
    public static final Group<BlockTritaniumCrate> BLOCK_TRITANIUM_CRATES = group("tritanium_crate_", BlockTritaniumCrate::new);

    /**
     * Every machine gets hardness 3.5 and blast resistance 6.0; aimed is handed to
     * GenericEntityBlock unchanged.
     */
    private static DeferredBlock<GenericEntityBlock> machine(String name, Supplier<BlockEntityType<?>> type, boolean aimed) {
        return block(name, props -> new GenericEntityBlock(props.strength(3.5F, 6.0F), type, aimed));
    }

    /**
     * A plain Block with hardness 2.0 and blast resistance 6.0.
     */
    private static DeferredBlock<Block> decorative(String name) {
        return block(name, props -> new Block(props.strength(2.0F, 6.0F)));
    }

    /** Registers a block (its properties carry its id) and its item. */
    private static <B extends Block> DeferredBlock<B> block(String name, Function<BlockBehaviour.Properties, B> factory) {
        // The game needs the block's id in its properties when the block is constructed, so setId
        // runs here, before the factory; for example, holo_sign is given the key
        // garnevex:holo_sign.
        DeferredBlock<B> block = BLOCKS.register(name, id -> factory.apply(BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, id))));
        // The item calls block.get() inside its own factory, so it depends on the block registry
        // having filled the DeferredBlock before items are built.
        ItemRegistry.ITEMS.register(name, id -> new BlockItem(block.get(), new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))));
        return block;
    }

    private static <B extends Block> Group<B> group(String prefix, Function<BlockBehaviour.Properties, B> factory) {
        // LinkedHashMap keeps the order of COLORS, which getAllObjects relies on for its colour
        // order.
        Map<String, DeferredBlock<B>> blocks = new LinkedHashMap<>();
        for (String color : COLORS) {
            // A name this produces must not repeat any other name in the registry, because
            // DeferredRegister rejects duplicate names.
            blocks.put(color, block(prefix + color, factory));
        }
        return new Group<>(blocks);
    }

    /** One block per colour. */
    public static final class Group<B extends Block> {
        /**
         * Made read-only in the constructor; the constructor is private, so only BlockRegistry's
         * group can fill a Group.
         */
        private final Map<String, DeferredBlock<B>> blocks;

        private Group(Map<String, DeferredBlock<B>> blocks) {
            this.blocks = Collections.unmodifiableMap(blocks);
        }

        /** The block of a colour ({@link #COLORS}), or null. */
        public DeferredBlock<B> get(String color) {
            // The lookup is exact: get("Red") returns null, and only "red" matches.
            return blocks.get(color);
        }

        /** Every block of the group, in colour order. */
        public Collection<B> getAllObjects() {
            // Calls get on each DeferredBlock, so this must run after the block registry has
            // fired; Stream.toList returns an unmodifiable list.
            return blocks.values().stream().map(DeferredBlock::get).toList();
        }
    }
}
