// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.common.world.chunk;

import net.minecraft.resources.Identifier;

/** A named owner of forced-chunk tickets; it must be registered through RegisterTicketControllersEvent. */
public final class TicketController {
    private final Identifier id;

    public TicketController(Identifier id) {
        this.id = id;
    }

    public Identifier id() { return id; }

    @Override
    public String toString() { return "TicketController[" + id + "]"; }
}
