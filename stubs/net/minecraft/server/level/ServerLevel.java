// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * A level on the server. The overworld has flat ground (bedrock at the bottom, stone, dirt, grass at
 * y=63); placed blocks, block entities, entities, clocks and attachments are saved to the world folder.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    public static final int GROUND_Y = 63;
    private final MinecraftServer server;
    private final long seed;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<Entity> newlyAdded = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, false, server.registryAccess(), RandomSource.create(seed ^ dimension.location().hashCode()));
        this.server = server;
        this.seed = seed;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getSeed() { return seed; }
    @Override public List<ServerPlayer> players() { return Collections.unmodifiableList(players); }
    @Override public Scoreboard getScoreboard() { return server.getScoreboard(); }
    public Difficulty getDifficulty() { return server.getDifficulty(); }

    /**
     * Inhabited time and moon brightness are fixed at zero in this stub, unlike the game, which
     * reads them from the chunk and the moon phase.
     */
    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, 0.0F); }

    @Override
    protected BlockState baseState(int x, int y, int z) {
        // Terrain comes only from this fixed rule in this stub, unlike the game, whose chunk
        // generator builds it from the seed; every dimension but the overworld is all air here,
        // and the overworld is grass at y=63, dirt for the three layers below, stone further down
        // and bedrock at the lowest y.
        if (dimension() != OVERWORLD || y > GROUND_Y) return Blocks.AIR.defaultBlockState();
        if (y == getMinY()) return Blocks.BEDROCK.defaultBlockState();
        if (y < GROUND_Y - 3) return Blocks.STONE.defaultBlockState();
        return y < GROUND_Y ? Blocks.DIRT.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState();
    }

    /**
     * The spawn is always at x=0, z=0 on top of the ground here, unlike the game, which keeps the
     * spawn position in the level data.
     */
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0); }

    // ---- players ----

    public void addNewPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        addFreshEntity(player);
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        players.remove(player);
        player.setRemoved(reason);
        removeEntityNow(player);
    }

    @Override
    protected void onEntityAdded(Entity entity) { newlyAdded.add(entity); }

    /**
     * Players start tracking what was added since the last tick (and a new player everything around):
     * posts PlayerEvent.StartTracking for each pair.
     */
    private void startTracking() {
        // Every player starts tracking every new entity here, however far apart they are, unlike
        // the game, where tracking starts only once an entity is within a player's tracking range.
        if (newlyAdded.isEmpty()) return;
        List<Entity> added = List.copyOf(newlyAdded);
        newlyAdded.clear();
        java.util.Set<java.util.List<Entity>> pairs = new java.util.LinkedHashSet<>();
        for (Entity e : added) {
            if (e.isRemoved()) continue;
            for (ServerPlayer p : players) if (p != e) pairs.add(List.of(p, e));
            if (e instanceof ServerPlayer newPlayer) for (Entity other : getAllEntities()) if (other != newPlayer) pairs.add(List.of(newPlayer, other));
        }
        for (List<Entity> pair : pairs) NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking((ServerPlayer) pair.get(0), pair.get(1)));
    }

    @Override
    protected void tickEntity(Entity entity) {
        if (!(entity instanceof ServerPlayer)) super.tickEntity(entity);
    }

    /** One tick: LevelTickEvent.Pre, clocks, block entities and entities, LevelTickEvent.Post. */
    public void tick() {
        startTracking();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(this));
        tickWorld();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    /** Ticks the players of this level (after the level itself). */
    public void tickPlayers() {
        for (ServerPlayer player : List.copyOf(players)) {
            if (player.isRemoved() || player.level() != this) continue;
            player.setOldPosAndRot();
            player.tickCount++;
            player.tick();
        }
    }

    // ---- effects sent to clients ----

    /**
     * Particles for the players within 32 blocks; the local client's level shows them as the game's client does: one
     * moving by the offsets times the speed when count is 0, else count spread by the offsets. Returns how many
     * players see them.
     */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int seen = 0;
        Player local = NetworkRegistry.clientPlayer.get();
        for (ServerPlayer p : players) {
            if (p.distanceToSqr(x, y, z) >= 32 * 32) continue;
            seen++;
            if (local == null || p != NetworkRegistry.clientServerPlayer.get()) continue;
            Level client = local.level();
            RandomSource r = client.getRandom();
            if (count == 0) client.addParticle(particle, x, y, z, dx * speed, dy * speed, dz * speed);
            for (int i = 0; i < count; i++) {
                client.addParticle(particle, x + r.nextGaussian() * dx, y + r.nextGaussian() * dy, z + r.nextGaussian() * dz,
                        r.nextGaussian() * speed, r.nextGaussian() * speed, r.nextGaussian() * speed);
            }
        }
        return seen;
    }

    /**
     * The force and alwaysShow arguments are ignored in this stub; in the game, force widens the
     * 32-block range to 512 blocks.
     */
    public int sendParticles(ParticleOptions particle, boolean force, boolean alwaysShow, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return sendParticles(particle, x, y, z, count, dx, dy, dz, speed);
    }

    // ---- saving ----

    public Path getStorageFolder() {
        Identifier id = dimension().location();
        return server.getWorldPath(net.minecraft.world.level.storage.LevelResource.ROOT).resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath());
    }

    /** Writes clocks, placed blocks, block entities, entities (not players) and attachments. */
    public void save() throws IOException {
        // The whole level goes into one compressed NBT file here, unlike the game, which stores
        // chunks and entities in region files.
        CompoundTag root = new CompoundTag();
        root.putLong("Time", gameTime);
        root.putLong("DayTime", dayTime);
        ListTag blocks = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : placedBlocks().entrySet()) {
            CompoundTag b = writeState(e.getValue());
            b.putLong("Pos", e.getKey().asLong());
            blocks.add(b);
        }
        root.put("Blocks", blocks);
        ListTag bes = new ListTag();
        for (BlockEntity be : blockEntities()) bes.add(be.saveWithFullMetadata(registryAccess()));
        root.put("BlockEntities", bes);
        ListTag entities = new ListTag();
        for (Entity e : getAllEntities()) {
            if (e instanceof ServerPlayer) continue;
            TagValueOutput out = TagValueOutput.createWithContext(registryAccess());
            if (e.save(out)) entities.add(out.buildResult());
        }
        root.put("Entities", entities);
        TagValueOutput attachments = TagValueOutput.createWithContext(registryAccess());
        serializeAttachments(attachments);
        root.put("Attachments", attachments.buildResult());
        Path folder = getStorageFolder();
        Files.createDirectories(folder);
        NbtIo.writeCompressed(root, folder.resolve("level.dat"));
    }

    /** Reads what save wrote, if the file exists. */
    public void load() throws IOException {
        Path file = getStorageFolder().resolve("level.dat");
        if (!Files.exists(file)) return;
        CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        gameTime = root.getLongOr("Time", 0L);
        dayTime = root.getLongOr("DayTime", 0L);
        for (Tag t : root.getListOrEmpty("Blocks")) {
            if (!(t instanceof CompoundTag b)) continue;
            BlockState state = readState(b);
            if (state != null) setBlock(BlockPos.of(b.getLongOr("Pos", 0L)), state, Block.UPDATE_NONE);
        }
        for (Tag t : root.getListOrEmpty("BlockEntities")) {
            if (!(t instanceof CompoundTag tag)) continue;
            BlockPos pos = new BlockPos(tag.getIntOr("x", 0), tag.getIntOr("y", 0), tag.getIntOr("z", 0));
            BlockEntity be = BlockEntity.loadStatic(pos, getBlockState(pos), tag, registryAccess());
            if (be != null) setBlockEntity(be);
        }
        for (Tag t : root.getListOrEmpty("Entities")) {
            if (t instanceof CompoundTag tag) EntityType.create(TagValueInput.create(registryAccess(), tag), this, EntitySpawnReason.LOAD).ifPresent(this::addFreshEntity);
        }
        deserializeAttachments(TagValueInput.create(registryAccess(), root.getCompoundOrEmpty("Attachments")));
    }

    private static CompoundTag writeState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        CompoundTag props = new CompoundTag();
        for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet()) props.putString(e.getKey().getName(), valueName(e.getKey(), e.getValue()));
        if (!props.isEmpty()) tag.put("Properties", props);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) { return property.getName((T) value); }

    private static BlockState readState(CompoundTag tag) {
        Identifier id = Identifier.tryParse(tag.getStringOr("Name", ""));
        Block block = id == null ? null : BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) return null;
        BlockState state = block.defaultBlockState();
        CompoundTag props = tag.getCompoundOrEmpty("Properties");
        for (String key : props.keySet()) {
            Property<?> property = block.getStateDefinition().getProperty(key);
            if (property != null) state = withValue(state, property, props.getStringOr(key, ""));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String name) {
        return property.getValue(name).map(v -> state.setValue(property, v)).orElse(state);
    }
}
