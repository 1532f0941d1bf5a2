/*
 * Loads matter values from every namespace's data_maps/item/matter.json into one ordered map of
 * item ids or #tags to integers, plus a list of ids and tags to remove. load rebuilds both from
 * scratch and clears the resolved cache under the class lock. get turns them into a map keyed by
 * item on the first call after each load, applying the removals after all values. A file that
 * fails to read or parse is logged and skipped, but any values it added before failing stay.
 */
package garnevex.matter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garnevex.GarneVex;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3518;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Reads {@code data_maps/item/matter.json} into an item map, honoring the {@code replace}
 * and {@code remove} keys.
 */
public final class MatterValueFiles {

    private static final String PATH = "data_maps/item/matter.json";

    /**
     * load assigns these whole and nothing changes them afterward, so resolve can iterate them
     * without copying.
     */
    private static volatile Map<String, Integer> entries = Map.of();
    private static volatile List<String> removed = List.of();

    /**
     * null means the next get must rebuild the map from the current entries and removed.
     */
    @Nullable
    private static volatile Map<class_1792, Integer> resolved;

    private MatterValueFiles() {
    }

    /**
     * Later datapacks override earlier values key by key.
     */
    public static void load(class_3300 manager) {
        // Insertion order decides the order in which resolve applies keys. Because a #tag key and
        // an item key can reach the same item, the key iterated later wins for that item.
        Map<String, Integer> values = new LinkedHashMap<>();
        List<String> remove = new ArrayList<>();
        // Resources are read namespace by namespace, and within a namespace in the order
        // method_14489 returns them. That order is what lets a later file override an earlier one.
        for (String namespace : manager.method_14487()) {
            class_2960 id = new class_2960(namespace, PATH);
            for (class_3298 resource : manager.method_14489(id)) {
                try (Reader reader = resource.method_43039()) {
                    JsonObject json = class_3518.method_15255(reader);
                    // A top-level replace drops the values gathered from earlier files but not the
                    // remove list, which keeps growing across files.
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        values.clear();
                    }
                    if (json.has("values")) {
                        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("values").entrySet()) {
                            JsonElement value = entry.getValue();
                            if (value.isJsonObject()) {
                                JsonObject object = value.getAsJsonObject();
                                // A per-entry replace removes the key and then re-adds it, which
                                // moves the key to the end of the iteration order; a plain put
                                // overwrites it in place. Example: {"#a:t": 5, "a:i": 2} followed
                                // by {"#a:t": {"replace": true, "value": 7}} leaves the order a:i,
                                // #a:t.
                                if (object.has("replace") && object.get("replace").getAsBoolean()) {
                                    values.remove(entry.getKey());
                                }
                                value = object.get("value");
                            }
                            // A value that is neither a number nor an object with a value field
                            // throws here, which skips the rest of that file.
                            values.put(entry.getKey(), value.getAsInt());
                        }
                    }
                    if (json.has("remove")) {
                        json.getAsJsonArray("remove").forEach(element -> remove.add(element.getAsString()));
                    }
                } catch (Exception e) {
                    GarneVex.LOGGER.error("Could not read matter values {} from {}", id, resource.method_14480(), e);
                }
            }
        }
        // The lists and the cache reset change together under the same lock that get resolves
        // under. A get therefore never pairs new entries with old removals.
        synchronized (MatterValueFiles.class) {
            entries = values;
            removed = remove;
            resolved = null;
        }
    }

    /**
     * @return the resolved matter value of {@code item}, {@code null} when it has none
     */
    @Nullable
    public static Integer get(class_1792 item) {
        // The volatile field is read once, so the rest of the call uses a single map even if a
        // load clears the field meanwhile.
        Map<class_1792, Integer> map = resolved;
        // Resolution is lazy because tags are only bound after loading. Resolution holds the same
        // lock as load, so a cache built from old entries never replaces a cleared one.
        if (map == null) {
            synchronized (MatterValueFiles.class) {
                map = resolved;
                if (map == null) {
                    map = resolve();
                    resolved = map;
                }
            }
        }
        // Items without a value, including those removed by a remove entry, give null.
        return map.get(item);
    }

    private static Map<class_1792, Integer> resolve() {
        Map<class_1792, Integer> map = new HashMap<>();
        entries.forEach((key, value) -> {
            // A key starting with # names an item tag. An id that does not parse is skipped
            // silently, and a tag with no members adds nothing.
            if (key.startsWith("#")) {
                class_2960 tagId = class_2960.method_12829(key.substring(1));
                if (tagId == null) {
                    return;
                }
                class_6862<class_1792> tag = class_6862.method_40092(class_7924.field_41197, tagId);
                for (class_6880<class_1792> holder : class_7923.field_41178.method_40286(tag)) {
                    // Each member of the tag gets this value, replacing anything a key iterated
                    // earlier gave it.
                    map.put(holder.comp_349(), value);
                }
            } else {
                class_2960 itemId = class_2960.method_12829(key);
                if (itemId != null) {
                    // Ids that the item registry does not hold are skipped rather than added.
                    class_7923.field_41178.method_17966(itemId).ifPresent(item -> map.put(item, value));
                }
            }
        });
        // Removals run after every value has been applied, so a removal beats a value for the same
        // item regardless of which file each came from.
        for (String key : removed) {
            if (key.startsWith("#")) {
                class_2960 tagId = class_2960.method_12829(key.substring(1));
                if (tagId == null) {
                    continue;
                }
                class_6862<class_1792> tag = class_6862.method_40092(class_7924.field_41197, tagId);
                for (class_6880<class_1792> holder : class_7923.field_41178.method_40286(tag)) {
                    map.remove(holder.comp_349());
                }
            } else {
                class_2960 itemId = class_2960.method_12829(key);
                if (itemId != null) {
                    class_7923.field_41178.method_17966(itemId).ifPresent(map::remove);
                }
            }
        }

        return map;
    }
}
