// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.block;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** What a block does in the world; the overridable hooks take the block state. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision && !properties.isAir ? getShape(state, level, pos, context) : Shapes.empty();
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) { }

    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) { }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) { }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { }

    protected boolean isRandomlyTicking(BlockState state) { return properties.isRandomlyTicking; }

    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) { }

    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        // Here every block hands out its block entity when that is a MenuProvider; in the game the
        // base behaviour returns null and only BaseEntityBlock returns the block entity.
        return level.getBlockEntity(pos) instanceof MenuProvider provider ? provider : null;
    }

    protected BlockState rotate(BlockState state, Rotation rotation) { return state; }

    /** Whether a comparator reads a value from this block. */
    protected boolean hasAnalogOutputSignal(BlockState state) { return false; }

    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) { return 0; }

    /** Fraction of the block a player breaks per tick, from its hardness and the player's tool. */
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.getDestroySpeed(level, pos);
        if (hardness < 0) return 0;
        int divisor = player.hasCorrectToolForDrops(state) ? 30 : 100;
        return player.getDestroySpeed(state) / hardness / divisor;
    }

    /** Whether fire can catch on this block from the given side. */
    public boolean isFlammable(BlockState state, BlockGetter level, BlockPos pos, Direction side) { return state.ignitedByLava(); }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean isAir;
        boolean replaceable;
        boolean ignitedByLava;
        boolean requiresCorrectToolForDrops;
        boolean isRandomlyTicking;
        boolean noLootTable;
        float friction = 0.6F;
        float speedFactor = 1.0F;
        float jumpFactor = 1.0F;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        ResourceKey<Block> id;

        public static Properties of() { return new Properties(); }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties from = block.properties, p = new Properties();
            p.destroyTime = from.destroyTime; p.explosionResistance = from.explosionResistance; p.hasCollision = from.hasCollision;
            p.canOcclude = from.canOcclude; p.isAir = from.isAir; p.replaceable = from.replaceable; p.ignitedByLava = from.ignitedByLava;
            p.requiresCorrectToolForDrops = from.requiresCorrectToolForDrops; p.isRandomlyTicking = from.isRandomlyTicking;
            p.noLootTable = from.noLootTable; p.friction = from.friction; p.speedFactor = from.speedFactor; p.jumpFactor = from.jumpFactor;
            p.lightEmission = from.lightEmission;
            return p;
        }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public Properties strength(float destroyTime, float explosionResistance) { this.destroyTime = destroyTime; this.explosionResistance = Math.max(0, explosionResistance); return this; }
        public Properties strength(float strength) { return strength(strength, strength); }
        public Properties instabreak() { return strength(0); }
        public Properties destroyTime(float destroyTime) { this.destroyTime = destroyTime; return this; }
        public Properties explosionResistance(float resistance) { this.explosionResistance = Math.max(0, resistance); return this; }
        public Properties noCollision() { hasCollision = false; canOcclude = false; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties air() { isAir = true; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties ignitedByLava() { ignitedByLava = true; return this; }
        public Properties requiresCorrectToolForDrops() { requiresCorrectToolForDrops = true; return this; }
        public Properties randomTicks() { isRandomlyTicking = true; return this; }
        public Properties noLootTable() { noLootTable = true; return this; }
        public Properties friction(float friction) { this.friction = friction; return this; }
        public Properties speedFactor(float speedFactor) { this.speedFactor = speedFactor; return this; }
        public Properties jumpFactor(float jumpFactor) { this.jumpFactor = jumpFactor; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) { this.lightEmission = lightEmission; return this; }

        public float destroyTime() { return destroyTime; }
        public float explosionResistance() { return explosionResistance; }
        public boolean hasCollision() { return hasCollision; }
        public boolean canOcclude() { return canOcclude; }
        public boolean isAir() { return isAir; }
        public float friction() { return friction; }
        public float speedFactor() { return speedFactor; }
        public float jumpFactor() { return jumpFactor; }
        public ToIntFunction<BlockState> lightEmission() { return lightEmission; }
        public ResourceKey<Block> id() { return id; }
    }

    /** The state of a block; reads its values and forwards the block's hooks. */
    public abstract static class BlockStateBase {
        private final Block owner;
        private final Map<Property<?>, Comparable<?>> values;
        private final Map<Map<Property<?>, Comparable<?>>, BlockState> table;

        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values, Map<Map<Property<?>, Comparable<?>>, BlockState> table) {
            this.owner = owner;
            this.values = values;
            this.table = table;
        }

        private BlockState self() { return (BlockState) this; }

        public Block getBlock() { return owner; }
        public Holder<Block> getBlockHolder() { return owner.builtInRegistryHolder(); }
        public boolean is(Block block) { return owner == block; }
        public boolean is(TagKey<Block> tag) { return owner.builtInRegistryHolder().is(tag); }
        public boolean is(Holder<Block> block) { return owner == block.value(); }
        public boolean isAir() { return owner.properties.isAir; }
        public Map<Property<?>, Comparable<?>> getValues() { return values; }
        public Collection<Property<?>> getProperties() { return owner.getStateDefinition().getProperties(); }
        public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

        public <T extends Comparable<T>> T getValue(Property<T> property) {
            Comparable<?> value = values.get(property);
            if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
            return property.getValueClass().cast(value);
        }

        public <T extends Comparable<T>> Optional<T> getOptionalValue(Property<T> property) {
            return hasProperty(property) ? Optional.of(getValue(property)) : Optional.empty();
        }

        public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
            if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
            if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value);
            Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
            next.put(property, value);
            return table.get(next);
        }

        public <T extends Comparable<T>, V extends T> BlockState trySetValue(Property<T> property, V value) {
            return hasProperty(property) ? setValue(property, value) : self();
        }

        public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
            List<T> possible = property.getPossibleValues();
            int i = possible.indexOf(getValue(property));
            return setValue(property, possible.get((i + 1) % possible.size()));
        }

        public boolean hasBlockEntity() { return owner instanceof EntityBlock; }

        @SuppressWarnings("unchecked")
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockEntityType<T> type) {
            return owner instanceof EntityBlock e ? (BlockEntityTicker<T>) e.getTicker(level, self(), type) : null;
        }

        public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties.destroyTime; }
        public float getExplosionResistance() { return owner.properties.explosionResistance; }
        public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) { return owner.getDestroyProgress(self(), player, level, pos); }
        public boolean requiresCorrectToolForDrops() { return owner.properties.requiresCorrectToolForDrops; }
        public boolean isFlammable(BlockGetter level, BlockPos pos, Direction side) { return owner.isFlammable(self(), level, pos, side); }
        public boolean ignitedByLava() { return owner.properties.ignitedByLava; }
        public boolean canBeReplaced() { return owner.properties.replaceable || isAir(); }
        public int getLightEmission() { return owner.properties.lightEmission.applyAsInt(self()); }
        public VoxelShape getShape(BlockGetter level, BlockPos pos) { return owner.getShape(self(), level, pos, CollisionContext.empty()); }
        public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getShape(self(), level, pos, context); }
        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return owner.getCollisionShape(self(), level, pos, CollisionContext.empty()); }
        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.getCollisionShape(self(), level, pos, context); }
        public boolean blocksMotion() { return owner.properties.hasCollision && !isAir(); }
        /**
         * Same as blocksMotion here, unlike the game, which derives the solid flag from the size
         * of the collision shape or a forced setting, so thin blocks that still collide can be
         * non-solid there.
         */
        public boolean isSolid() { return blocksMotion(); }
        public boolean canOcclude() { return owner.properties.canOcclude; }
        public MenuProvider getMenuProvider(Level level, BlockPos pos) { return owner.getMenuProvider(self(), level, pos); }
        public BlockState rotate(Rotation rotation) { return owner.rotate(self(), rotation); }
        public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return owner.useWithoutItem(self(), level, hit.getBlockPos(), player, hit); }
        public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return owner.useItemOn(stack, self(), level, hit.getBlockPos(), player, hand, hit);
        }
        public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) { owner.onPlace(self(), level, pos, oldState, movedByPiston); }
        public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) { owner.affectNeighborsAfterRemoval(self(), level, pos, movedByPiston); }
        public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
            owner.neighborChanged(self(), level, pos, neighborBlock, neighborPos, movedByPiston);
        }
        public void tick(ServerLevel level, BlockPos pos, RandomSource random) { owner.tick(self(), level, pos, random); }
        public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { owner.randomTick(self(), level, pos, random); }
        public boolean isRandomlyTicking() { return owner.isRandomlyTicking(self()); }
        public void entityInside(Level level, BlockPos pos, Entity entity) { owner.entityInside(self(), level, pos, entity); }

        @Override
        public String toString() {
            String id = String.valueOf(BuiltInRegistries.BLOCK.getKey(owner));
            if (values.isEmpty()) return "Block{" + id + "}";
            return "Block{" + id + "}" + values.entrySet().stream().map(e -> e.getKey().getName() + "=" + e.getKey().getValueClass().cast(e.getValue()))
                    .sorted().collect(Collectors.joining(",", "[", "]"));
        }
    }
}
