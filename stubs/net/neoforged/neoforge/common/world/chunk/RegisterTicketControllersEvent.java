// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.common.world.chunk;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on each mod bus by the launcher; collects the ticket controllers by id. */
public class RegisterTicketControllersEvent extends Event implements IModBusEvent {
    private final Map<Identifier, TicketController> controllers = new LinkedHashMap<>();

    public RegisterTicketControllersEvent() {
    }

    public void register(TicketController controller) {
        if (controllers.putIfAbsent(controller.id(), controller) != null)
            throw new IllegalArgumentException("Duplicate ticket controller " + controller.id());
    }

    public Collection<TicketController> getControllers() { return Collections.unmodifiableCollection(controllers.values()); }
}
