/*
 * Registers the gamemaster-only /garnevex android subcommands and runs each against the command
 * source's own player. getPlayerOrException makes a non-player source fail with a command error.
 * Attachments are fetched with orElseThrow, so a player without them throws
 * NoSuchElementException. buy returns 0 when the purchase fails. Every other handler returns 1
 * once it has run, and the perk and energy changes are followed by requestUpdate or syncEnergy so
 * clients see them.
 */
package garnevex.core.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import garnevex.core.android.PerkUnlocking;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.android.api.perk.IAndroidPerk;
import garnevex.core.capability.types.android.AndroidEnergy;
import garnevex.registry.AttachmentRegistry;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** {@code /garnevex android ...} – android setup, perks, and energy. */
public class CommandAndroid {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Brigadier merges this literal root with the same "garnevex" root registered by the other
        // command classes, so all their subcommands hang under one node.
        dispatcher.register(Commands.literal("garnevex")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("android")
                        .then(Commands.literal("info").executes(CommandAndroid::info))
                        .then(Commands.literal("buy")
                                .then(Commands.argument("perk", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggest(IAndroidPerk.PERKS.keySet(), b))
                                        .executes(CommandAndroid::buy)))
                        .then(Commands.literal("toggle")
                                .then(Commands.argument("perk", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggest(IAndroidPerk.PERKS.keySet(), b))
                                        .executes(CommandAndroid::toggle)))
                        .then(Commands.literal("energy")
                                .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                                        .executes(CommandAndroid::energy)))
                        .then(Commands.literal("set")
                                .then(Commands.argument("android", BoolArgumentType.bool())
                                        .executes(CommandAndroid::set)))));
    }

    private static ICapabilityAndroid android(ServerPlayer player) {
        // Shared by the handlers below, so none of them handles a missing attachment itself.
        return AttachmentRegistry.android(player).orElseThrow();
    }

    private static int info(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ICapabilityAndroid android = android(player);
        AndroidEnergy energy = AttachmentRegistry.androidEnergy(player).orElseThrow();
        String info = "Android: " + android.isAndroid()
                + ", turning: " + android.getTurningTime()
                + ", energy: " + energy.getEnergyStored() + "/" + energy.getMaxEnergyStored()
                + ", perks: " + android.getPerkManager().getOwned()
                + ", enabled: " + android.getPerkManager().getEnabled();
        ctx.getSource().sendSuccess(() -> Component.literal(info), false);
        return 1;
    }

    private static int buy(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // A name that is not a PERKS key yields null and the failure message below.
        IAndroidPerk perk = IAndroidPerk.PERKS.get(StringArgumentType.getString(ctx, "perk"));
        if (perk == null) {
            ctx.getSource().sendFailure(Component.literal("Unknown perk"));
            return 0;
        }
        boolean bought = PerkUnlocking.tryBuy(player, android(player), perk);
        // The android is looked up again after the purchase, so the level shown is the new one. On
        // failure the text lists the checks tryBuy may have failed, with the XP cost queried for
        // level 1.
        ctx.getSource().sendSuccess(() -> Component.literal(bought
                ? "Bought " + perk.getName() + ", level " + android(player).getPerkManager().getLevel(perk)
                : "Cannot buy " + perk.getName() + " (android? parent? XP "
                        + perk.getRequiredXP(android(player), 1) + "? items " + perk.getRequiredItems() + "? max level?)"), false);
        return bought ? 1 : 0;
    }

    private static int toggle(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ICapabilityAndroid android = android(player);
        // Unlike buy, the raw name is handed to the perk manager without a PERKS lookup.
        android.getPerkManager().togglePerk(StringArgumentType.getString(ctx, "perk"));
        // The toggle only changes the perk manager. requestUpdate is what pushes the change out.
        android.requestUpdate();
        ctx.getSource().sendSuccess(() -> Component.literal(
                "Enabled: " + android.getPerkManager().getEnabled()), false);
        return 1;
    }

    private static int energy(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        AndroidEnergy energy = AttachmentRegistry.androidEnergy(player).orElseThrow();
        // The amount is clamped to capacity, e.g. 5000 with a maximum of 2000 stores 2000. The
        // sync follows so the client's value matches.
        energy.setEnergy(Math.min(IntegerArgumentType.getInteger(ctx, "amount"), energy.getMaxEnergyStored()));
        AndroidEnergy.syncEnergy(player);
        ctx.getSource().sendSuccess(() -> Component.literal("Energy: " + energy.getEnergyStored()), false);
        return 1;
    }

    private static int set(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ICapabilityAndroid android = android(player);
        if (BoolArgumentType.getBool(ctx, "android")) {
            // true sets the android flag directly with turning time 0 and then requests an update.
            // false hands the whole change to revertToHuman with the player.
            android.setTurningTime(0);
            android.setAndroid(true);
            android.requestUpdate();
        } else {
            android.revertToHuman(player);
        }
        // The flag is read back after the change, so the message shows the resulting state.
        ctx.getSource().sendSuccess(() -> Component.literal("Android: " + android.isAndroid()), false);
        return 1;
    }
}
