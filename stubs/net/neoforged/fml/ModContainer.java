// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

/** One loaded mod: its id, its own event bus (mod-bus events only), its files and its configs. */
public class ModContainer {
    private final String modId;
    private final List<Path> contentRoots;
    private final IEventBus eventBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    private final List<ModConfig> configs = new ArrayList<>();

    /** contentRoots: the directories (or jar roots) the mod's files are read from, first wins. */
    public ModContainer(String modId, List<Path> contentRoots) {
        this.modId = modId;
        this.contentRoots = List.copyOf(contentRoots);
    }

    public String getModId() { return modId; }

    public IEventBus getEventBus() { return eventBus; }

    public List<Path> getContentRoots() { return contentRoots; }

    public List<ModConfig> getConfigs() { return Collections.unmodifiableList(configs); }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        registerConfig(type, spec, modId + "-" + type.extension() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        ModConfig config = new ModConfig(type, spec, this, fileName);
        configs.add(config);
        ModConfigs.add(config);
        spec.acceptConfig(config);
    }
}
