// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.function.Supplier;

/** A texture whose pixels the code writes; upload() counts the uploads. */
public class DynamicTexture extends AbstractTexture {
    private final Supplier<String> label;
    private final NativeImage pixels;
    private int uploads;

    public DynamicTexture(Supplier<String> label, int width, int height, boolean clear) {
        this.label = label;
        this.pixels = new NativeImage(width, height, clear);
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void upload() {
        uploads++;
    }

    public int uploads() {
        return uploads;
    }

    public String label() {
        return label.get();
    }
}
