// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.attachment.AttachmentHolder;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;

/**
 * A world: block states in a sparse map over a base terrain, block entities with their tickers,
 * entities, game time and day time. Shared by the server and client levels.
 */
public abstract class Level extends AttachmentHolder implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    public static final int MIN_Y = -64;
    public static final int HEIGHT = 384;
    private static final int WORLD_LIMIT = 29_999_984;

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    protected final RandomSource random;
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final RegistryAccess registryAccess;
    private final Long2ObjectMap<BlockState> blocks = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectMap<BlockEntity> blockEntities = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectMap<Map<BlockPos, BlockEntity>> blockEntitiesByChunk = new Long2ObjectOpenHashMap<>();
    private final Map<BlockEntity, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new java.util.HashMap<>();
    private final DamageSources damageSources;
    protected long gameTime;
    protected long dayTime;
    private boolean tickingEntities;
    private final List<Entity> pendingEntities = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide, RegistryAccess registryAccess, RandomSource random) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.registryAccess = registryAccess;
        this.random = random;
        this.damageSources = new DamageSources(registryAccess);
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return clientSide; }
    @Override public RegistryAccess registryAccess() { return registryAccess; }
    @Override public RandomSource getRandom() { return random; }
    @Override public long getGameTime() { return gameTime; }
    @Override public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    public void setGameTime(long time) { gameTime = time; }
    /**
     * Day here is simply the first half of each 24000-tick cycle; the game's isDay checks sky
     * darkness and is never true in fixed-time dimensions.
     */
    public boolean isDay() { return Math.floorMod(dayTime, 24000L) < 12000L; }
    public boolean isNight() { return !isDay(); }
    public DamageSources damageSources() { return damageSources; }
    @Override public MinecraftServer getServer() { return null; }
    public abstract Scoreboard getScoreboard();
    public abstract List<? extends Player> players();

    @Override public int getMinY() { return MIN_Y; }
    @Override public int getHeight() { return HEIGHT; }

    // ---- blocks ----

    /** The block at a position that nothing was placed at: air, unless the level has terrain. */
    protected BlockState baseState(int x, int y, int z) { return Blocks.AIR.defaultBlockState(); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the build height this stub gives plain air, where the game gives void air.
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        BlockState state = blocks.get(pos.asLong());
        return state != null ? state : baseState(pos.getX(), pos.getY(), pos.getZ());
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && Math.abs(pos.getX()) < WORLD_LIMIT && Math.abs(pos.getZ()) < WORLD_LIMIT;
    }

    /**
     * Any height within the horizontal limit counts as loaded here; the game also needs the y
     * within build height and the chunk present.
     */
    @Override public boolean isLoaded(BlockPos pos) { return Math.abs(pos.getX()) < WORLD_LIMIT && Math.abs(pos.getZ()) < WORLD_LIMIT; }

    public LevelChunk getChunkAt(BlockPos pos) { return new LevelChunk(this, new ChunkPos(pos)); }

    public LevelChunk getChunk(int chunkX, int chunkZ) { return new LevelChunk(this, new ChunkPos(chunkX, chunkZ)); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    /**
     * Sets the block. A block entity of the old block is removed (a container drops its items) when the
     * block changes; the new block's entity is created when it has one.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isInWorldBounds(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        BlockEntity oldBe = getBlockEntity(pos);
        boolean blockChanged = old.getBlock() != state.getBlock();
        if (oldBe != null && (blockChanged || !state.hasBlockEntity())) {
            if (!clientSide) oldBe.preRemoveSideEffects(pos, old);
            removeBlockEntity(pos);
        }
        if (state.equals(baseState(pos.getX(), pos.getY(), pos.getZ()))) blocks.remove(pos.asLong());
        else blocks.put(pos.asLong(), state);
        BlockEntity be = getBlockEntity(pos);
        if (be != null) {
            be.setBlockState(state);
            updateTicker(be);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.newBlockEntity(pos, state);
            if (created != null) setBlockEntity(created);
        }
        if (!clientSide && blockChanged && this instanceof ServerLevel server) old.affectNeighborsAfterRemoval(server, pos, false);
        state.onPlace(this, pos, old, false);
        // Of the flags only the neighbour bit is read here; the game also uses them for client
        // updates and neighbour shape updates, which this stub never performs.
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            for (Direction d : Direction.values()) {
                BlockPos n = pos.relative(d);
                getBlockState(n).handleNeighborChanged(this, n, state.getBlock(), pos, false);
            }
        }
        return true;
    }

    /**
     * movedByPiston is ignored and the position becomes air; the game leaves the block's fluid
     * behind and marks the update as a piston move.
     */
    @Override public boolean removeBlock(BlockPos pos, boolean movedByPiston) { return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL); }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop && this instanceof ServerLevel server) Block.dropResources(state, server, pos, getBlockEntity(pos), breaker, net.minecraft.world.item.ItemStack.EMPTY);
        // The position always becomes air here; the game leaves the block's fluid in place, and
        // also sends the break level event and a game event.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = getMaxY(); y >= getMinY(); y--) {
            if (type.isOpaque().test(getBlockState(p.set(x, y, z)))) return y + 1;
        }
        return getMinY();
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ()); }

    // ---- block entities ----

    @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos.asLong()); }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) return;
        BlockEntity old = blockEntities.get(pos.asLong());
        if (old != null && old != be) removeBlockEntity(pos);
        be.setLevel(this);
        be.clearRemoved();
        blockEntities.put(pos.asLong(), be);
        blockEntitiesByChunk.computeIfAbsent(new ChunkPos(pos).toLong(), k -> new LinkedHashMap<>()).put(pos, be);
        updateTicker(be);
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.asLong());
        if (be == null) return;
        be.setRemoved();
        tickers.remove(be);
        Map<BlockPos, BlockEntity> inChunk = blockEntitiesByChunk.get(new ChunkPos(pos).toLong());
        if (inChunk != null) inChunk.remove(pos);
        invalidateCapabilities(pos);
    }

    @SuppressWarnings("unchecked")
    private void updateTicker(BlockEntity be) {
        BlockEntityTicker<BlockEntity> ticker = be.getBlockState().getTicker(this, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.getType());
        if (ticker == null) tickers.remove(be); else tickers.put(be, ticker);
    }

    /** The live block entities of one chunk, read-only. */
    public Map<BlockPos, BlockEntity> blockEntitiesInChunk(ChunkPos pos) {
        Map<BlockPos, BlockEntity> map = blockEntitiesByChunk.get(pos.toLong());
        return map == null ? Map.of() : Collections.unmodifiableMap(map);
    }

    /** Every block entity of the level. */
    public List<BlockEntity> blockEntities() { return List.copyOf(blockEntities.values()); }

    /** Every explicitly set block (positions that differ from the base terrain). */
    public Map<BlockPos, BlockState> placedBlocks() {
        Map<BlockPos, BlockState> out = new LinkedHashMap<>();
        for (Long2ObjectMap.Entry<BlockState> e : blocks.long2ObjectEntrySet()) out.put(BlockPos.of(e.getLongKey()), e.getValue());
        return out;
    }

    /**
     * Does nothing here; the game marks the position's chunk as unsaved.
     */
    public void blockEntityChanged(BlockPos pos) { }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            getBlockState(n).handleNeighborChanged(this, n, block, pos, false);
        }
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, BlockState state, BlockEntity be, C context) {
        return capability.getCapability(this, pos, state, be, context);
    }

    public void invalidateCapabilities(BlockPos pos) { BlockCapabilityCache.invalidate(this, pos); }

    // ---- ticking ----

    /** Advances the clocks and ticks block entities and entities. */
    protected void tickWorld() {
        gameTime++;
        dayTime++;
        // Day time advances every tick here with no daylight-cycle rule, and block entities tick
        // before entities, the reverse of the game's server tick.
        for (Map.Entry<BlockEntity, BlockEntityTicker<BlockEntity>> e : List.copyOf(tickers.entrySet())) {
            BlockEntity be = e.getKey();
            if (!be.isRemoved() && tickers.containsKey(be)) e.getValue().tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
        tickEntities();
    }

    protected void tickEntities() {
        tickingEntities = true;
        try {
            for (Entity entity : List.copyOf(entities.values())) {
                // Passengers are skipped and tickEntity ticks no riders, so passengers never tick
                // here; the game ticks them through their vehicle.
                if (entity.isRemoved() || entity.isPassenger()) continue;
                tickEntity(entity);
            }
        } finally {
            tickingEntities = false;
        }
        entities.values().removeIf(e -> {
            if (!e.isRemoved()) return false;
            entitiesByUuid.remove(e.getUUID());
            onEntityRemoved(e);
            return true;
        });
        for (Entity e : List.copyOf(pendingEntities)) addEntityNow(e);
        pendingEntities.clear();
    }

    protected void tickEntity(Entity entity) {
        entity.setOldPosAndRot();
        entity.tickCount++;
        entity.tick();
    }

    // ---- entities ----

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())) return false;
        if (tickingEntities) pendingEntities.add(entity); else addEntityNow(entity);
        return true;
    }

    private void addEntityNow(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())) return;
        entities.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        onEntityAdded(entity);
        entity.onAddedToLevel();
    }

    protected void onEntityAdded(Entity entity) { }

    protected void onEntityRemoved(Entity entity) { entity.onRemovedFromLevel(); }

    /** Takes an entity out at once (used for players leaving). */
    public void removeEntityNow(Entity entity) {
        if (entities.remove(entity.getId()) != null) {
            entitiesByUuid.remove(entity.getUUID());
            onEntityRemoved(entity);
        }
        pendingEntities.remove(entity);
    }

    public Entity getEntity(int id) { return entities.get(id); }

    public Entity getEntity(UUID uuid) { return entitiesByUuid.get(uuid); }

    public Iterable<Entity> getAllEntities() { return List.copyOf(entities.values()); }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(area) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB area) { return getEntities(except, area, e -> !e.isSpectator()); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(area)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) { return getEntitiesOfClass(type, area, e -> !e.isSpectator()); }

    public Player getNearestPlayer(double x, double y, double z, double maxDistance, Predicate<Entity> filter) {
        Player best = null;
        double bestSq = maxDistance < 0 ? Double.MAX_VALUE : maxDistance * maxDistance;
        for (Player p : players()) {
            if (filter != null && !filter.test(p)) continue;
            double d = p.distanceToSqr(x, y, z);
            if (d < bestSq) { bestSq = d; best = p; }
        }
        return best;
    }

    public Player getNearestPlayer(Entity entity, double maxDistance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDistance, e -> !e.isSpectator());
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    // ---- collision and rays ----

    /** Whether the box touches no colliding block. */
    public boolean noCollision(AABB box) { return noCollision(null, box); }

    public boolean noCollision(Entity entity) { return noCollision(entity, entity.getBoundingBox()); }

    /**
     * Only block shapes count here; the game also checks other entities' collision boxes and the
     * world border.
     */
    public boolean noCollision(Entity entity, AABB box) {
        for (AABB shape : getBlockCollisions(entity, box)) if (shape.intersects(box)) return false;
        return true;
    }

    /** The block collision boxes that overlap the box, in world coordinates. */
    public List<AABB> getBlockCollisions(Entity entity, AABB box) {
        List<AABB> out = new ArrayList<>();
        int x0 = Mth.floor(box.minX - 1.0E-7) - 1, x1 = Mth.floor(box.maxX + 1.0E-7) + 1;
        int y0 = Mth.floor(box.minY - 1.0E-7) - 1, y1 = Mth.floor(box.maxY + 1.0E-7) + 1;
        int z0 = Mth.floor(box.minZ - 1.0E-7) - 1, z1 = Mth.floor(box.maxZ + 1.0E-7) + 1;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockState state = getBlockState(p.set(x, y, z));
            if (state.isAir()) continue;
            // The entity is not passed on, so shapes that depend on who collides, such as
            // scaffolding, come out as for no entity.
            VoxelShape shape = state.getCollisionShape(this, p);
            for (AABB part : shape.toAabbs()) {
                AABB moved = part.move(x, y, z);
                if (moved.intersects(box)) out.add(moved);
            }
        }
        return out;
    }

    /** Follows the ray block by block and returns the first block shape it hits. */
    @Override
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 dir = to.subtract(from);
        if (dir.lengthSqr() < 1.0E-12) return BlockHitResult.miss(to, Direction.getNearest(dir.x, dir.y, dir.z), BlockPos.containing(to));
        int x = Mth.floor(from.x), y = Mth.floor(from.y), z = Mth.floor(from.z);
        int ex = Mth.floor(to.x), ey = Mth.floor(to.y), ez = Mth.floor(to.z);
        int sx = Integer.signum((int) Math.signum(dir.x)), sy = (int) Math.signum(dir.y), sz = (int) Math.signum(dir.z);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dir.x), tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dir.y), tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dir.z);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1 - (from.x - x) : from.x - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1 - (from.y - y) : from.y - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1 - (from.z - z) : from.z - z);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int guard = 0; guard < 4096; guard++) {
            p.set(x, y, z);
            BlockState state = getBlockState(p);
            if (!state.isAir()) {
                // Only block shapes are tested; the context's fluid setting is ignored here, while
                // the game also hits fluids when the context asks for them.
                BlockHitResult hit = context.getBlockShape(state, this, p).clip(from, to, p.immutable());
                if (hit != null) return hit;
            }
            if (x == ex && y == ey && z == ez) break;
            if (tx < ty && tx < tz) { if (tx > 1) break; x += sx; tx += tdx; }
            else if (ty < tz) { if (ty > 1) break; y += sy; ty += tdy; }
            else { if (tz > 1) break; z += sz; tz += tdz; }
        }
        return BlockHitResult.miss(to, Direction.getNearest(dir.x, dir.y, dir.z).getOpposite(), BlockPos.containing(to));
    }

    // ---- effects ----

    @Override public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { }

    /**
     * These sound, particle, level-event, break-progress and entity-event methods do nothing here;
     * the game plays or sends them.
     */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { }

    public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) { }

    public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) { }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) { }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { }

    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { }

    @Override public void levelEvent(Player except, int type, BlockPos pos, int data) { }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) { }

    public void broadcastEntityEvent(Entity entity, byte event) { }

    public boolean mayInteract(Entity entity, BlockPos pos) { return isInWorldBounds(pos); }

    /** Whether a neighbour powers the block with redstone; no block of the stand-in gives a signal. */
    public boolean hasNeighborSignal(BlockPos pos) { return false; }

    /**
     * A plain explosion: living entities within twice the radius take damage falling off with distance
     * and are pushed away; unless the interaction is NONE, blocks within the radius whose resistance the
     * blast overcomes are destroyed (and drop).
     */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explode(source, null, x, y, z, radius, interaction);
    }

    public void explode(Entity source, DamageSource damage, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        if (clientSide) return;
        Vec3 center = new Vec3(x, y, z);
        DamageSource dmg = damage != null ? damage : damageSources.explosion(source, source instanceof net.minecraft.world.entity.projectile.Projectile p ? p.getOwner() : source);
        double reach = radius * 2.0;
        for (Entity e : getEntities(null, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> true)) {
            double dist = Math.sqrt(e.distanceToSqr(center)) / reach;
            if (dist > 1.0) continue;
            Vec3 away = e.position().subtract(center);
            double impact = 1.0 - dist;
            // Only living entities are hurt here, and damage ignores how much blocks shield the
            // entity; the game multiplies the impact by that exposure and hurts non-living
            // entities too.
            if (e instanceof LivingEntity living) living.hurtServer((ServerLevel) this, dmg, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            if (away.lengthSqr() > 1.0E-6) e.push(away.normalize().scale(impact));
        }
        // Every interaction but NONE destroys and drops here; the game applies its game rules for
        // block, mob and TNT explosions, and TRIGGER only triggers blocks.
        if (interaction == ExplosionInteraction.NONE) return;
        int r = Mth.ceil(radius);
        BlockPos c = BlockPos.containing(x, y, z);
        // Blocks are picked here by distance and a random power; the game instead traces rays out
        // from the centre that lose power through resistant blocks.
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-r, -r, -r), c.offset(r, r, r))) {
            double d = Math.sqrt(p.distToCenterSqr(x, y, z));
            if (d > radius) continue;
            BlockState state = getBlockState(p);
            if (state.isAir()) continue;
            float power = radius * (0.7F + random.nextFloat() * 0.6F) - (float) d;
            if (state.getExplosionResistance() >= 0 && power > (state.getExplosionResistance() + 0.3F) * 0.3F) destroyBlock(p.immutable(), true, source);
        }
    }
}
