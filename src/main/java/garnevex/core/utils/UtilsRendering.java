package garnevex.core.utils;

import garnevex.core.screen.GuiCompat;

import net.minecraft.resources.Identifier;

/** Drawing helpers for the mod's screens. */
public final class UtilsRendering {
    private UtilsRendering() {
    }

    /** Sets the texture the following {@link GuiCompat} blits draw from. */
    public static void bindTexture(Identifier texture) {
        GuiCompat.bindTexture(texture);
    }
}
