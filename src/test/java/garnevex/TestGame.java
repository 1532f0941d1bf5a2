package garnevex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import launcher.Launcher;
import net.minecraft.server.level.ServerPlayer;

/**
 * The game every test runs in: the mod booted once per test run as the launcher boots it (with the client
 * side), since registries are global.
 */
public final class TestGame {
    public static final Launcher.Game GAME = boot();

    private TestGame() {
    }

    /** The logged-in player as it is now (a respawn makes a new player object). */
    public static ServerPlayer player() {
        return GAME.server().getPlayerList().getPlayer(GAME.player().getUUID());
    }

    /** Runs a command as the player, then ticks the server once, as the launcher does for a typed line. */
    public static int run(String command) {
        int result = GAME.server().runCommand(player(), command);
        GAME.server().tickServer();
        return result;
    }

    /** The text of the last message the player was sent. */
    public static String lastMessage() {
        var messages = player().messages();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    private static Launcher.Game boot() {
        try {
            return Launcher.boot(true, Files.createTempDirectory("garnevex-test"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
