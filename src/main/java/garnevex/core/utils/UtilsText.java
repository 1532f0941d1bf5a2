package garnevex.core.utils;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Translated texts under the mod's key prefixes. */
public final class UtilsText {
    private UtilsText() {
    }

    /** {@code tooltip.garnevex.<key>}. */
    public static MutableComponent tooltip(String key, Object... args) {
        return Component.translatable("tooltip.garnevex." + key, args);
    }

    /** {@code gui.garnevex.<key>}. */
    public static MutableComponent gui(String key, Object... args) {
        return Component.translatable("gui.garnevex." + key, args);
    }

    /** Whether the loaded language names the dimension with this path. */
    public static boolean dimensionExists(String path) {
        return Language.getInstance().has("dimension." + path);
    }

    /** The translated name of the dimension with this path, e.g. {@code dimension.overworld}. */
    public static MutableComponent dimension(String path) {
        return Component.translatable("dimension." + path);
    }
}
