package garnevex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * The local player, for common code that runs on both sides (tooltips). On a dedicated server it is
 * always null and the client classes are never loaded.
 */
public final class ClientPlayer {
    private ClientPlayer() {
    }

    /** The client's player, or null on a server or while no world is joined. */
    public static Player get() {
        return FMLEnvironment.getDist().isClient() ? Local.player() : null;
    }

    /** Kept apart so that only a client resolves {@link Minecraft}. */
    private static final class Local {
        static Player player() {
            return Minecraft.getInstance().player;
        }
    }
}
