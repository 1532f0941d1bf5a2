// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.server.players;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The logged-in players: login with saved data, logout, respawn, operators, broadcasts. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();
    private Consumer<ServerPlayer> clientJoin = player -> { };

    public PlayerList(MinecraftServer server) { this.server = server; }

    public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }
    public int getPlayerCount() { return players.size(); }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getPlainName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** What a client does when its player logs in: it joins before the login events, as the game's login packet goes first. */
    public void setClientJoin(Consumer<ServerPlayer> clientJoin) { this.clientJoin = clientJoin; }

    public void op(String name) { ops.add(name.toLowerCase(java.util.Locale.ROOT)); }
    public void deop(String name) { ops.remove(name.toLowerCase(java.util.Locale.ROOT)); }
    public boolean isOp(String name) { return ops.contains(name.toLowerCase(java.util.Locale.ROOT)); }

    /**
     * Creates the player in the overworld (at spawn, or where its saved data puts it), adds it, lets its client
     * join, and posts PlayerLoggedInEvent and OnDatapackSyncEvent (StartTracking follows on the level's next tick).
     */
    public ServerPlayer login(String name) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, name);
        if (!load(player)) {
            BlockPos spawn = level.getSharedSpawnPos();
            player.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        }
        if (server.getSingleplayerOwner() == null) server.setSingleplayerOwner(name);
        player.connection = new ServerGamePacketListenerImpl(server, player);
        players.add(player);
        level.addNewPlayer(player);
        clientJoin.accept(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(this, player));
        return player;
    }

    /** Saves the player, posts PlayerLoggedOutEvent and takes it out of the world. */
    public void logout(ServerPlayer player) {
        if (!players.contains(player)) return;
        save(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.closeContainer();
        player.level().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
    }

    /**
     * A new player object for a dead player (or one returning from the End when keepEverything): takes
     * over what survives, stands at spawn; posts Clone and PlayerRespawnEvent.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        ServerLevel level = server.overworld();
        players.remove(old);
        old.level().removePlayerImmediately(old, Entity.RemovalReason.DISCARDED);
        ServerPlayer player = new ServerPlayer(server, level, old.getPlainName());
        player.connection = old.connection;
        player.setId(old.getId());
        player.restoreFrom(old, keepEverything);
        BlockPos spawn = level.getSharedSpawnPos();
        player.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        players.add(player);
        level.addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepEverything));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
        return player;
    }

    /** Respawns players whose death has played out (as a client's respawn button would). */
    public void tick() {
        for (ServerPlayer p : List.copyOf(players)) if (p.isDeadOrDying() && p.deathTime >= 20) respawn(p, false);
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        System.out.println(message.getString());
        for (ServerPlayer p : List.copyOf(players)) p.sendSystemMessage(message);
    }

    private Path file(ServerPlayer player) {
        return server.getWorldPath(LevelResource.ROOT).resolve("playerdata").resolve(player.getUUID() + ".dat");
    }

    public void save(ServerPlayer player) {
        TagValueOutput out = TagValueOutput.createWithContext(server.registryAccess());
        player.saveWithoutId(out);
        try {
            Path file = file(player);
            Files.createDirectories(file.getParent());
            NbtIo.writeCompressed(out.buildResult(), file);
        } catch (IOException e) {
            System.err.println("Failed to save player data for " + player.getPlainName() + ": " + e);
        }
    }

    public void saveAll() { for (ServerPlayer p : players) save(p); }

    private boolean load(ServerPlayer player) {
        Path file = file(player);
        if (!Files.exists(file)) return false;
        try {
            CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            player.load(TagValueInput.create(server.registryAccess(), tag));
            player.setGameMode(player.gameMode());
            return true;
        } catch (IOException e) {
            System.err.println("Failed to load player data for " + player.getPlainName() + ": " + e);
            return false;
        }
    }

    public void removeAll() { for (ServerPlayer p : List.copyOf(players)) logout(p); }
}
