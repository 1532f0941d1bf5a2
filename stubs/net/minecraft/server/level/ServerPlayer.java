// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * A player on the server. It has no network connection: system messages are printed to standard
 * output and kept in messages(); an opened menu's extra data is kept in lastMenuData().
 */
public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private final List<Component> messages = new ArrayList<>();
    private int containerCounter;
    private byte[] lastMenuData = new byte[0];

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        setGameMode(GameType.SURVIVAL);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    @Override public MinecraftServer getServer() { return server; }

    /** The messages this player was sent, oldest first. */
    public List<Component> messages() { return Collections.unmodifiableList(messages); }

    @Override
    public void sendSystemMessage(Component message) {
        messages.add(message);
        System.out.println("[" + getPlainName() + "] " + message.getString());
    }

    @Override public boolean acceptsSuccess() { return true; }
    @Override public boolean acceptsFailure() { return true; }
    @Override public boolean shouldInformAdmins() { return true; }

    /** Changes game mode and the abilities that go with it. */
    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }

    void applyGameType(GameType type) {
        gameType = type;
        type.updatePlayerAbilities(getAbilities());
    }

    public int getPermissionLevel() { return server.getProfilePermissions(this); }
    public boolean hasPermissions(int level) { return getPermissionLevel() >= level; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), level(), getPermissionLevel(), getPlainName(), getDisplayName(), server, this);
    }

    /** Whether this player may hurt the other: no when both are in a team without friendly fire. */
    public boolean canHarmPlayer(Player other) {
        PlayerTeam mine = getTeam(), theirs = other.getTeam();
        return mine == null || mine != theirs || mine.isAllowFriendlyFire();
    }

    // ---- menus ----

    @Override
    public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null); }

    /** Makes the provider's menu the open one; the extra data a client menu would be built from is kept. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        if (extraData != null) extraData.accept(buf);
        lastMenuData = new byte[buf.readableBytes()];
        buf.readBytes(lastMenuData);
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    public byte[] lastMenuData() { return lastMenuData.clone(); }

    // ---- life ----

    @Override
    public void die(DamageSource source) {
        boolean wasDead = dead;
        super.die(source);
        if (!wasDead && dead) {
            awardStat(net.minecraft.stats.Stats.DEATHS);
            server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(this), false);
            if (containerMenu != null) closeContainer();
        }
    }

    /** Deaths leave the player in place until it respawns (see PlayerList.respawn). */
    @Override
    protected void tickDeath() { deathTime++; }

    /** Takes over the old player's state (all of it after returning from the End, else what survives death). */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        applyGameType(old.gameType);
        if (keepEverything) {
            getInventory().replaceWith(old.getInventory());
            setHealth(old.getHealth());
            foodData = old.getFoodData();
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
        }
        getAttributes().assignAllValues(old.getAttributes());
        setHealth(keepEverything ? old.getHealth() : getMaxHealth());
        old.copyAttachmentsTo(this, !keepEverything, registryAccess());
    }

    /** Moves the player to another level (posting PlayerChangedDimensionEvent) or within its level. */
    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = level();
        if (target == from) {
            snapTo(x, y, z, yRot, xRot);
            resetFallDistance();
            return;
        }
        from.removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
        revive();
        setLevel(target);
        snapTo(x, y, z, yRot, xRot);
        resetFallDistance();
        target.addNewPlayer(this);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), target.dimension()));
    }

    private void revive() { unsetRemoved(); }
}
