// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

/** The running server: set by MinecraftServer from its start until it has stopped. */
public final class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
