/*
 * Declares a single chunk-loading ticket controller in the garnevex namespace and registers it
 * when NeoForge fires the ticket-controller registration event.
 */
package garnevex.core.world;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;

@EventBusSubscriber(modid = "garnevex")
public class ChunkLoadingTicketTypes {

    /**
     * Registered from the event handler below; code that requests forced chunks refers to this
     * static instance.
     */
    public static final TicketController CHUNKLOADER = new TicketController(Identifier.fromNamespaceAndPath("garnevex", "chunkloader"));

    @SubscribeEvent
    public static void register(RegisterTicketControllersEvent event) {
        event.register(CHUNKLOADER);
    }
}
