// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.fml.config;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Every registered config, by type. */
public final class ModConfigs {
    private static final Map<ModConfig.Type, Set<ModConfig>> BY_TYPE = new EnumMap<>(ModConfig.Type.class);

    private ModConfigs() {
    }

    public static void add(ModConfig config) {
        BY_TYPE.computeIfAbsent(config.getType(), t -> new LinkedHashSet<>()).add(config);
    }

    public static Set<ModConfig> getConfigSet(ModConfig.Type type) {
        return Collections.unmodifiableSet(BY_TYPE.getOrDefault(type, Set.of()));
    }
}
