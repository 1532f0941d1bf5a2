// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The mods that are loaded; the launcher adds each mod's container before constructing it. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
    }

    public static ModList get() { return INSTANCE; }

    public void add(ModContainer container) {
        if (mods.putIfAbsent(container.getModId(), container) != null)
            throw new IllegalStateException("Duplicate mod " + container.getModId());
    }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    public ModContainer getModContainerById(String modId) { return mods.get(modId); }

    /** The mod's file, or null for a mod that is not loaded. */
    public ModFileInfo getModFileById(String modId) {
        ModContainer container = mods.get(modId);
        return container == null ? null : new ModFileInfo(new ModFile(new Contents(container.getContentRoots())));
    }

    public static final class ModFileInfo {
        private final ModFile file;

        ModFileInfo(ModFile file) { this.file = file; }

        public ModFile getFile() { return file; }
    }

    public static final class ModFile {
        private final Contents contents;

        ModFile(Contents contents) { this.contents = contents; }

        public Contents getContents() { return contents; }
    }

    public static final class Contents {
        private final List<Path> roots;

        Contents(List<Path> roots) { this.roots = roots; }

        public Collection<Path> getContentRoots() { return roots; }
    }
}
