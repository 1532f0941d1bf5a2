package garnevex.matter;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import garnevex.platform.Platform;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * Matter values of items: how much matter (in mB of matter plasma) one item holds. The values come from the data
 * map {@link #MATTER_MAP} ({@code data/<namespace>/data_maps/item/matter.json}); the server keeps a table of
 * them, rebuilt after each data load.
 */
public final class MatterRegistry {
    public static final Identifier MATTER_MAP = Identifier.fromNamespaceAndPath("garnevex", "matter");

    /** Item → value for the running server's data; null until built, and again after a data load. */
    private static volatile Map<Item, Integer> values;

    private MatterRegistry() {
    }

    /** Every item with a matter value on this server, in registry order. */
    public static Map<Item, Integer> values(MinecraftServer server) {
        Map<Item, Integer> table = values;
        if (table == null) {
            Map<Item, Integer> built = new LinkedHashMap<>();
            for (Item item : server.registryAccess().lookupOrThrow(Registries.ITEM)) {
                Integer value = Platform.INSTANCE.matterValue(item);
                if (value != null && value > 0) {
                    built.put(item, value);
                }
            }
            values = table = Collections.unmodifiableMap(built);
        }
        return table;
    }

    /**
     * The item's matter value, 0 if it has none: from the server's table, or straight from the data map where
     * there is no server (a client, or a block entity not yet in a level).
     */
    public static int get(@Nullable MinecraftServer server, Item item) {
        if (server != null) {
            return values(server).getOrDefault(item, 0);
        }
        Integer value = Platform.INSTANCE.matterValue(item);
        return value == null ? 0 : Math.max(0, value);
    }

    /** Drops the table, so the next lookup reads the newly loaded data. */
    static void invalidate() {
        values = null;
    }
}
