// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.util.profiling.ProfilerFiller;

/** Reads every JSON file of one data folder, decodes it with the codec, and hands the values by id to apply. */
public abstract class SimpleJsonResourceReloadListener<T> extends SimplePreparableReloadListener<Map<Identifier, T>> {
    private final Codec<T> codec;
    private final FileToIdConverter lister;

    protected SimpleJsonResourceReloadListener(Codec<T> codec, FileToIdConverter lister) {
        this.codec = codec;
        this.lister = lister;
    }

    @Override
    protected Map<Identifier, T> prepare(ResourceManager manager, ProfilerFiller profiler) {
        Map<Identifier, T> out = new LinkedHashMap<>();
        for (Map.Entry<Identifier, Resource> e : lister.listMatchingResources(manager).entrySet()) {
            Identifier id = lister.fileToId(e.getKey());
            try (Reader reader = e.getValue().openAsReader()) {
                JsonElement json = JsonParser.parseReader(reader);
                // Files that fail to read or decode are skipped and reported on standard error,
                // while the game reports them through its logger.
                codec.parse(JsonOps.INSTANCE, json).ifSuccess(v -> out.put(id, v))
                        .ifError(err -> System.err.println("Couldn't parse data file " + id + " from " + e.getKey() + ": " + err.message()));
            } catch (Exception ex) {
                System.err.println("Couldn't parse data file " + id + " from " + e.getKey() + ": " + ex);
            }
        }
        return out;
    }
}
