// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.resources.Identifier;

/** Files of all packs by id ("data/<namespace>/<path>" on the server, "assets/..." on a client); later packs win. */
public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);

    /** Every file under the folder whose id passes the filter, by id (namespace:folder/...). */
    Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);

    Set<String> getNamespaces();

    default Resource getResourceOrThrow(Identifier id) throws FileNotFoundException {
        return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    default InputStream open(Identifier id) throws IOException { return getResourceOrThrow(id).open(); }
}
