/*
 * Singleton helper that draws an item stack at the given GUI position by passing it straight to
 * the graphics extractor.
 */
package garnevex.client.render.item;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

public final class GuiItems {
    public static final GuiItems INSTANCE = new GuiItems();
    private GuiItems(){
    }

    @SuppressWarnings("unused")
    public void render(GuiGraphicsExtractor guiGraphicsExtractor, ItemStack stack, int x, int y) {
        guiGraphicsExtractor.item(stack, x, y);
    }
}
