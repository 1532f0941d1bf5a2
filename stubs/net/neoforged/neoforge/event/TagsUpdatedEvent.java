// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.event;

import net.minecraft.core.RegistryAccess;
import net.neoforged.bus.api.Event;

/** Posted after tags were (re)bound, on the server after data loading or on a client after sync. */
public class TagsUpdatedEvent extends Event {
    public enum UpdateCause { SERVER_DATA_LOAD, CLIENT_PACKET_RECEIVED }

    private final RegistryAccess registryAccess;
    private final UpdateCause cause;

    public TagsUpdatedEvent(RegistryAccess registryAccess, UpdateCause cause) {
        this.registryAccess = registryAccess;
        this.cause = cause;
    }

    public RegistryAccess getLookupProvider() { return registryAccess; }
    public UpdateCause getUpdateCause() { return cause; }
}
