package garnevex.core.screen.component.button;

import garnevex.client.ClientReferences;
import garnevex.core.screen.GenericScreen;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * The strip on a machine window's right edge that folds the page options out and in. A click flips
 * {@link #isExtended()} before the screen's handler runs.
 */
public class ButtonMenuBar extends ButtonGeneric {
    /** The options are placed 5px right of the bar, so it is 5px wide. */
    public static final int WIDTH = 5;

    private boolean extended;

    public ButtonMenuBar(GenericScreen<?> gui, int x, int y, int height, boolean extended, OnPress onPress) {
        super(gui, x, y, WIDTH, height, Component.translatable("gui.garnevex.menu"), null, onPress);
        this.extended = extended;
    }

    public boolean isExtended() {
        return extended;
    }

    @Override
    public void onPress() {
        extended = !extended;
        super.onPress();
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getRight(), getBottom(), backgroundColor());
        // A holo line on the side the options fold out to while extended.
        int line = 0xFF000000 | ClientReferences.Colors.HOLO.getColor();
        int lx = extended ? getRight() - 1 : getX();
        graphics.fill(lx, getY(), lx + 1, getBottom(), line);
    }
}
