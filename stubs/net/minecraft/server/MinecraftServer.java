// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * The game server: its levels, players, commands and data, run one tick at a time by the host.
 * Lifecycle: new MinecraftServer(worldDir, seed), start(), getPlayerList().login(name),
 * runCommand(player, line), tickServer(), saveAll(), stop().
 */
public class MinecraftServer implements CommandSource {
    private final Path worldDir;
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Scoreboard scoreboard = new Scoreboard();
    private final CommandBuildContext buildContext = CommandBuildContext.of(RegistryAccess.INSTANCE);
    private Commands commands;
    private ResourceManager resourceManager;
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;
    private boolean running;
    private String singleplayerOwner;

    public MinecraftServer(Path worldDir, long seed) {
        this.worldDir = worldDir;
        this.seed = seed;
    }

    /**
     * Creates the overworld, posts ServerAboutToStartEvent, builds the command tree (RegisterCommandsEvent),
     * loads data (AddServerReloadListenersEvent, then TagsUpdatedEvent), posts ServerStartingEvent, loads the
     * levels (LevelEvent.Load) and posts ServerStartedEvent.
     */
    public void start() {
        if (running) throw new IllegalStateException("Server already started");
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create world folder " + worldDir, e);
        }
        readLevelData();
        // Only the overworld is created; the game's server also creates the nether and the end.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, seed));
        // The game reads its template pools from its built-in data; here one pool per village
        // type, with a single rigid small house of weight 2, is added in code and only where that
        // pool id is not yet registered.
        addVillageHousePools();
        ServerLifecycleHooks.setCurrentServer(this);
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(this));
        commands = new Commands(Commands.CommandSelection.INTEGRATED, buildContext);
        reloadResources();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        for (ServerLevel level : levels.values()) {
            try {
                level.load();
            } catch (IOException e) {
                System.err.println("Failed to load level " + level.dimension().location() + ": " + e);
            }
            NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
        running = true;
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** The game's own village house pools (one small house each), as its data has them. */
    private void addVillageHousePools() {
        var pools = registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.TEMPLATE_POOL);
        for (String village : List.of("plains", "desert", "savanna", "snowy", "taiga")) {
            net.minecraft.resources.Identifier id = net.minecraft.resources.Identifier.withDefaultNamespace("village/" + village + "/houses");
            if (pools.containsKey(id)) continue;
            var house = net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement.single("minecraft:village/" + village + "/houses/" + village + "_small_house_1")
                    .apply(net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool.Projection.RIGID);
            pools.add(id, new net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool(
                    new java.util.ArrayList<>(List.of(com.mojang.datafixers.util.Pair.of(house, 2)))));
        }
    }

    /** Runs every reload listener the mods add over the server's data, then tells that tags are bound. */
    public void reloadResources() {
        resourceManager = MultiPackResourceManager.forServer(worldDir);
        AddServerReloadListenersEvent event = NeoForge.EVENT_BUS.post(new AddServerReloadListenersEvent());
        for (PreparableReloadListener listener : event.getListeners().values()) listener.reload(resourceManager);
        net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent.loadData(resourceManager);
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(registryAccess(), TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
    }

    /**
     * One tick: ServerTickEvent.Pre, each level (LevelTickEvent.Pre, clocks, block entities, entities,
     * LevelTickEvent.Post), then the players (PlayerTickEvent.Pre/Post), then ServerTickEvent.Post.
     */
    public void tickServer() {
        // Nothing is saved from the tick; the game's server also autosaves on a fixed tick
        // interval, while here saving happens only through saveAll or stop.
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : List.copyOf(levels.values())) level.tick();
        for (ServerLevel level : List.copyOf(levels.values())) level.tickPlayers();
        playerList.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /**
     * Runs a command line as the player. Feedback goes to the player's messages; a syntax error is
     * reported as a message and gives 0. A leading "/" is allowed.
     */
    public int runCommand(ServerPlayer player, String line) {
        ServerPlayer current = playerList.getPlayer(player.getUUID());
        ServerPlayer as = current != null ? current : player;
        return commands.performPrefixedCommand(as.createCommandSourceStack(), line);
    }

    /** Saves the levels (posting LevelEvent.Save for each), the players and the level data. */
    public void saveAll() {
        for (ServerLevel level : levels.values()) {
            NeoForge.EVENT_BUS.post(new LevelEvent.Save(level));
            try {
                level.save();
            } catch (IOException e) {
                System.err.println("Failed to save level " + level.dimension().location() + ": " + e);
            }
        }
        playerList.saveAll();
        writeLevelData();
    }

    /** Saves, posts ServerStoppingEvent, logs everyone out, unloads the levels, posts ServerStoppedEvent. */
    public void stop() {
        if (!running) return;
        saveAll();
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        playerList.removeAll();
        for (ServerLevel level : levels.values()) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        running = false;
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    private void readLevelData() {
        Path file = worldDir.resolve("level.dat");
        if (!Files.exists(file)) return;
        try {
            CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            // Only Difficulty is read, straight from the root tag, and the saved Seed is never
            // read back, so the constructor's seed always wins; the game's level.dat keeps its
            // values inside a Data compound with many more fields.
            difficulty = Difficulty.byId(tag.getIntOr("Difficulty", Difficulty.NORMAL.getId()));
        } catch (IOException e) {
            System.err.println("Failed to read level data: " + e);
        }
    }

    private void writeLevelData() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("Seed", seed);
        tag.putInt("Difficulty", difficulty.getId());
        try {
            NbtIo.writeCompressed(tag, worldDir.resolve("level.dat"));
        } catch (IOException e) {
            System.err.println("Failed to write level data: " + e);
        }
    }

    public boolean isRunning() { return running; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return List.copyOf(levels.values()); }
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
    public int getTickCount() { return tickCount; }
    public long getSeed() { return seed; }
    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }
    /**
     * Always false here; the game's dedicated server answers true.
     */
    public boolean isDedicatedServer() { return false; }
    public String getSingleplayerOwner() { return singleplayerOwner; }
    public void setSingleplayerOwner(String name) { singleplayerOwner = name; }

    /** Operators and the singleplayer owner have level 4, others 0. */
    public int getProfilePermissions(ServerPlayer player) {
        String name = player.getPlainName();
        // Any operator gets 4 here; the game takes each operator's level from that player's ops
        // entry.
        return name.equalsIgnoreCase(singleplayerOwner) || playerList.isOp(name) ? 4 : 0;
    }

    /** A source for commands run by the server itself (console). */
    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        return new CommandSourceStack(this, level == null ? Vec3.ZERO : Vec3.atLowerCornerOf(level.getSharedSpawnPos()), level, 4, "Server",
                Component.literal("Server"), this, null);
    }

    @Override public void sendSystemMessage(Component message) { System.out.println("[Server] " + message.getString()); }
    @Override public boolean acceptsSuccess() { return true; }
    @Override public boolean acceptsFailure() { return true; }
    @Override public boolean shouldInformAdmins() { return true; }
}
