package garnevex.common.starmap;

import java.util.UUID;

import garnevex.common.item.ItemStarmapBuildable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The client's copy of the galaxy, replaced by PacketUpdateGalaxy and patched planet by planet by
 * PacketUpdatePlanet, and what a player may see of it.
 */
public final class GalaxyClient {
    private static Galaxy galaxy;

    private GalaxyClient() {
    }

    /** The galaxy last received, or null before the first one. */
    public static Galaxy getGalaxy() {
        return galaxy;
    }

    public static void setGalaxy(Galaxy received) {
        galaxy = received;
    }

    /** Puts the received planet in place of the one at its position; unknown stars are skipped. */
    public static void updatePlanet(GalacticPosition position, Planet planet) {
        Star star = galaxy == null ? null : galaxy.getStar(position);
        if (star != null) {
            star.addPlanet(planet);
        }
    }

    /** A body's name; one the player has not seen yet is shown scrambled. */
    public static MutableComponent name(String name, boolean canSee) {
        MutableComponent text = Component.literal(name);
        return canSee ? text : text.withStyle(ChatFormatting.OBFUSCATED);
    }

    /**
     * A planet is known to a player who owns a planet in its system or has a ship at it (in its
     * fleet or in orbit).
     */
    public static boolean canSeePlanetInfo(Planet planet, Player player) {
        UUID id = player.getUUID();
        return (planet.getStar() != null && planet.getStar().getClaim(id) >= 2) || hasShip(planet, id);
    }

    /** A star is known to a player who owns a planet there or has a ship at one of its planets. */
    public static boolean canSeeStarInfo(Star star, Player player) {
        UUID id = player.getUUID();
        if (star.getClaim(id) >= 2) {
            return true;
        }
        for (Planet planet : star.getPlanets()) {
            if (hasShip(planet, id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasShip(Planet planet, UUID player) {
        for (ItemStack ship : planet.getFleet()) {
            if (player.equals(ItemStarmapBuildable.getOwner(ship))) {
                return true;
            }
        }
        for (ItemStack ship : planet.getAttackers()) {
            if (player.equals(ItemStarmapBuildable.getOwner(ship))) {
                return true;
            }
        }
        return false;
    }
}
