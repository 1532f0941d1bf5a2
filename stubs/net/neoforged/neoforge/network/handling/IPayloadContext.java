// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

/** Where a payload came in: the server's player for serverbound payloads, the client's local player for clientbound ones. */
public interface IPayloadContext {
    Player player();

    /** Runs the work on the game thread; in the stand-in that is at once. */
    CompletableFuture<Void> enqueueWork(Runnable work);
}
