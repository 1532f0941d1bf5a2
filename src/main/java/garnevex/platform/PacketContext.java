package garnevex.platform;

import net.minecraft.world.entity.player.Player;

/** What a payload handler gets: the player on the receiving side's end, and the main thread. */
public interface PacketContext {
    /** The sender on the server, the local player on a client. */
    Player player();

    /** Runs the work on the game's main thread. */
    void enqueueWork(Runnable work);
}
