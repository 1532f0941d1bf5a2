/*
 * Draws one line of text at the widget position, with no texture and a zero-sized widget. The text
 * comes from a supplier that is read on every render, so it can change while the screen is open.
 */
package garnevex.core.screen.component;

import java.util.function.Supplier;

import garnevex.core.screen.GenericScreen;
import garnevex.core.screen.GuiCompat;
import garnevex.core.screen.component.utils.OverdriveScreenComponent;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class ScreenComponentLabel extends OverdriveScreenComponent {
    private final Supplier<Component> component;
    private final int fontColor;

    public ScreenComponentLabel(GenericScreen<?> gui, int x, int y, int[] screenNumbers, Component component, int color) {
        // A fixed component is wrapped in a supplier that always returns that same component.
        this(gui, x, y, screenNumbers, () -> component, color);
    }

    public ScreenComponentLabel(GenericScreen<?> gui, int x, int y, int[] screenNumbers, Supplier<Component> component, int color) {
        super(OverdriveTextures.NONE, gui, x, y, 0, 0, screenNumbers);
        this.component = component;
        this.fontColor = color;
    }

    @Override
    public void renderBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        Font font = gui.getFontRenderer();
        // Colours without an alpha byte are drawn opaque, and no drop shadow is drawn.
        GuiCompat.drawString(graphics, font, this.component.get(), this.getX(), this.getY(), this.fontColor);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {

    }
}
