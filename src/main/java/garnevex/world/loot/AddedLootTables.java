/*
 * Builds a map from each loot table to the tables injected into it. It reads this mod's global
 * loot modifier list, then each listed modifier file, and walks that modifier's conditions. Only
 * neoforge:add_table modifiers, neoforge:loot_table_id conditions and minecraft:any_of nesting are
 * accepted, and anything else throws IllegalStateException. For example, a modifier adding table X
 * under any_of with loot_table_id terms A and B yields A -> [X] and B -> [X].
 */
package garnevex.world.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import garnevex.platform.Platform;

import net.minecraft.class_2960;
import net.minecraft.class_3518;

/**
 * Reads {@code data/neoforge/loot_modifiers/global_loot_modifiers.json}, which NeoForge uses to
 * wire global loot modifiers together, and derives from it which loot tables a loot modifier
 * injects items into, based on the conditions it runs under.
 */
public final class AddedLootTables {

	private AddedLootTables() {
	}

	/** Returns table -> the tables injected into it. */
	public static Map<class_2960, List<class_2960>> load() {
		JsonObject global = read(Platform.INSTANCE.modFile(
				"data", "neoforge", "loot_modifiers", "global_loot_modifiers.json"));
		Map<class_2960, List<class_2960>> added = new HashMap<>();
		for (JsonElement entry : global.getAsJsonArray("entries")) {
			class_2960 id = new class_2960(entry.getAsString());
			// An entry such as ns:path resolves to data/ns/loot_modifiers/path.json inside the
			// mod.
			JsonObject json = read(Platform.INSTANCE.modFile(
					"data", id.method_12836(), "loot_modifiers", id.method_12832() + ".json"));
			if (!json.get("type").getAsString().equals("neoforge:add_table")) {
				throw new IllegalStateException("Unsupported loot modifier " + id + ": " + json.get("type"));
			}
			class_2960 table = new class_2960(json.get("table").getAsString());
			for (JsonElement condition : json.getAsJsonArray("conditions")) {
				collectTables(condition.getAsJsonObject(), id,
						target -> added.computeIfAbsent(target, key -> new ArrayList<>()).add(table));
			}
		}
		return added;
	}

	private static void collectTables(JsonObject condition, class_2960 id, Consumer<class_2960> target) {
		String type = condition.get("condition").getAsString();
		switch (type) {
			case "neoforge:loot_table_id" -> target.accept(new class_2960(
					condition.get("loot_table_id").getAsString()));
			// any_of recurses into each term, so nesting of any depth is flattened.
			case "minecraft:any_of" -> condition.getAsJsonArray("terms").forEach(term ->
					collectTables(term.getAsJsonObject(), id, target));
			default -> throw new IllegalStateException("Unsupported condition in loot modifier " + id + ": " + type);
		}
	}

	private static JsonObject read(Path file) {
		try (Reader reader = Files.newBufferedReader(file)) {
			return class_3518.method_15255(reader);
		} catch (IOException e) {
			throw new IllegalStateException("Could not read " + file, e);
		}
	}
}
