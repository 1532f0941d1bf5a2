/*
 * Prints a one-line summary of the server galaxy: seed, quadrant, star and planet counts, and
 * ships travelling. When the source is a player it adds a second line about that player's
 * homeworld. The planet total is summed here by walking every quadrant's stars, while the star
 * count comes from getStarCount.
 */
package garnevex.core.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import garnevex.common.starmap.Galaxy;
import garnevex.common.starmap.GalaxyServer;
import garnevex.common.starmap.Planet;
import garnevex.common.starmap.Quadrant;
import garnevex.common.starmap.Star;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** {@code /garnevex galaxy ...} – inspect the galaxy and the player's homeworld. */
public class CommandGalaxy {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("garnevex")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("galaxy")
                        .then(Commands.literal("info").executes(CommandGalaxy::info))));
    }

    private static int info(CommandContext<CommandSourceStack> ctx) {
        Galaxy galaxy = GalaxyServer.getGalaxy();
        // Without a galaxy nothing else is reported and the command returns 0.
        if (galaxy == null) {
            ctx.getSource().sendFailure(Component.literal("No galaxy"));
            return 0;
        }
        int planets = 0;
        for (Quadrant quadrant : galaxy.getQuadrants()) {
            for (Star star : quadrant.getStars()) {
                planets += star.getPlanets().size();
            }
        }
        // The lambda needs an effectively final copy of the running total.
        final int planetCount = planets;
        ctx.getSource().sendSuccess(() -> Component.literal("Galaxy seed " + galaxy.getSeed() + ": "
                + galaxy.getQuadrants().size() + " quadrants, "
                + galaxy.getStarCount() + " stars, "
                + planetCount + " planets, "
                + galaxy.getTravelEvents().size() + " ships travelling"), false);
        // Console and other non-player sources get only the galaxy line and still return 1.
        if (ctx.getSource().getEntity() instanceof ServerPlayer player) {
            // The homeworld is looked up by UUID. null produces "No homeworld" instead of the
            // details.
            Planet homeworld = GalaxyServer.getHomeworld(player.getUUID());
            ctx.getSource().sendSuccess(() -> Component.literal(homeworld == null ? "No homeworld" :
                    "Homeworld: " + homeworld.getSpaceBodyName() + " (star " + homeworld.getStar().getSpaceBodyName()
                            + ", quadrant " + homeworld.getStar().getQuadrant().getSpaceBodyName()
                            + ", type " + homeworld.getType()
                            + ", " + homeworld.getBuildingSpaces() + " building / " + homeworld.getFleetSpaces() + " fleet spaces)"), false);
        }
        return 1;
    }
}
