// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike, Holder.Owner<Block> {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;
    public static final int UPDATE_NONE = UPDATE_INVISIBLE;

    private final Holder.Reference<Block> holder = new Holder.Reference<>();
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { }

    protected final void registerDefaultState(BlockState state) { defaultState = state; }

    public final BlockState defaultBlockState() { return defaultState; }

    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    @Override public Holder.Reference<Block> builtInRegistryHolder() { return holder; }

    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) { }

    /** Called before a player breaks the block; returns the state that is being broken. */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) { return state; }

    /** Called after a player broke the block (survival): drops its items. */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        // Only drops items, whereas the game's playerDestroy also records the mined-block
        // statistic and adds food exhaustion before dropping.
        if (level instanceof ServerLevel server) dropResources(state, server, pos, blockEntity, player, tool);
    }

    public void destroy(net.minecraft.world.level.LevelAccessor level, BlockPos pos, BlockState state) { }

    /**
     * The items the block drops, unless it needs a correct tool the breaker lacks: its loot table
     * (loot_table/blocks/<path>.json in the server's data) rolls each pool and takes one of its item entries a roll.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        // Parses the loot table JSON directly and picks item entries uniformly with an integer
        // roll count, ignoring weights, conditions, functions, the block entity and the tool, all
        // of which the game's loot system applies.
        Block block = state.getBlock();
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        if (block.properties.noLootTable || id == null) return List.of();
        // The game makes this tool check in its block-breaking code rather than here, so its
        // getDrops returns drops whatever the breaker holds.
        if (state.requiresCorrectToolForDrops() && !(breaker instanceof Player p && p.hasCorrectToolForDrops(state))) return List.of();
        var table = level.getServer().getResourceManager().getResource(id.withPath("loot_table/blocks/" + id.getPath() + ".json"));
        if (table.isEmpty()) return List.of();
        List<ItemStack> drops = new ArrayList<>();
        try (Reader reader = table.get().openAsReader()) {
            for (JsonElement pool : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("pools")) {
                List<JsonElement> entries = pool.getAsJsonObject().getAsJsonArray("entries").asList().stream()
                        .filter(e -> e.getAsJsonObject().get("type").getAsString().equals("minecraft:item")).toList();
                for (int roll = pool.getAsJsonObject().get("rolls").getAsInt(); roll > 0 && !entries.isEmpty(); roll--) {
                    String name = entries.get(level.getRandom().nextInt(entries.size())).getAsJsonObject().get("name").getAsString();
                    drops.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(name))));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return drops;
    }

    public static void dropResources(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        for (ItemStack stack : getDrops(state, level, pos, blockEntity, breaker, tool)) popResource(level, pos, stack);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        if (level instanceof ServerLevel server) dropResources(state, server, pos, level.getBlockEntity(pos), null, ItemStack.EMPTY);
    }

    /** Drops a stack as an item entity around the block's centre. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Ignores the block-drop game rule, which the game checks before spawning the item.
        if (level.isClientSide() || stack.isEmpty()) return;
        double x = pos.getX() + 0.5 + level.getRandom().nextDouble() * 0.5 - 0.25;
        double y = pos.getY() + 0.5 + level.getRandom().nextDouble() * 0.5 - 0.25;
        double z = pos.getZ() + 0.5 + level.getRandom().nextDouble() * 0.5 - 0.25;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    /** The block's item: the item registered under the same id. */
    @Override
    public Item asItem() {
        // Matches the item by the block's id, unlike the game, which maps each block to the item
        // that places it, so a block placed by a differently named item gives air here.
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        return item == null ? Items.AIR : item;
    }

    public static Block byItem(Item item) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getValue(id);
        return block == null ? Blocks.AIR : block;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : id.toLanguageKey("block");
    }

    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }

    /** A box in block pixels (0-16). */
    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return Shapes.box(x0 / 16, y0 / 16, z0 / 16, x1 / 16, y1 / 16, z1 / 16);
    }

    public float getFriction() { return properties.friction(); }
    public float getSpeedFactor() { return properties.speedFactor(); }
    public float getJumpFactor() { return properties.jumpFactor(); }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
