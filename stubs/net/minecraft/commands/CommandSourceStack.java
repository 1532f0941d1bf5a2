// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Who runs a command, where, with which permission level; where its feedback goes. */
public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 pos, ServerLevel level, int permissionLevel, String textName, Component displayName,
                              MinecraftServer server, Entity entity) {
        this(source, pos, level, permissionLevel, textName, displayName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 pos, ServerLevel level, int permissionLevel, String textName, Component displayName,
                               MinecraftServer server, Entity entity, boolean silent) {
        this.source = source;
        this.worldPosition = pos;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /**
     * Always builds a new stack, while the game's returns this same stack when the level is
     * unchanged.
     */
    public CommandSourceStack withPermission(int level) { return new CommandSourceStack(source, worldPosition, this.level, level, textName, displayName, server, entity, silent); }
    public CommandSourceStack withSuppressedOutput() { return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, true); }
    public CommandSourceStack withEntity(Entity e) { return new CommandSourceStack(source, worldPosition, level, permissionLevel, e.getName().getString(), e.getDisplayName(), server, e, silent); }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public Vec3 getPosition() { return worldPosition; }
    public ServerLevel getLevel() { return level; }
    public MinecraftServer getServer() { return server; }
    public RegistryAccess registryAccess() { return server.registryAccess(); }
    public String getTextName() { return textName; }
    public Component getDisplayName() { return displayName; }
    public Entity getEntity() { return entity; }
    public boolean isPlayer() { return entity instanceof ServerPlayer; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public Entity getEntityOrException() throws CommandSyntaxException {
        if (entity == null) throw new CommandSyntaxException("An entity is required to run this command here");
        return entity;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** Success feedback to the source (and, when asked, to the other operators). */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        if (silent) return;
        Component text = message.get();
        if (source.acceptsSuccess()) source.sendSystemMessage(text);
        // Relays to every other player at level 2 or above, unstyled and with no game-rule checks;
        // the game relays only to operators, gray and italic, only while command feedback is on,
        // and logs it to the console when that rule is set.
        if (broadcastToAdmins && source.shouldInformAdmins()) {
            Component note = Component.translatable("chat.type.admin", displayName, text);
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (p != source && p.hasPermissions(Commands.LEVEL_GAMEMASTERS)) p.sendSystemMessage(note);
            }
        }
    }

    public void sendFailure(Component message) {
        if (!silent && source.acceptsFailure()) source.sendSystemMessage(Component.empty().append(message).withStyle(net.minecraft.ChatFormatting.RED));
    }

    public void sendSystemMessage(Component message) { if (!silent) source.sendSystemMessage(message); }
}
