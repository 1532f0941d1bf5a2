/*
 * A button whose position is given relative to the screen's window. It fills its area with a
 * colour that changes while it is hovered or focused, then draws a centred texture if it has one,
 * else its label centred and shadowed. Subclasses change the fill through backgroundColor and
 * build texture ids with icon().
 */
package garnevex.core.screen.component.button;

import garnevex.core.screen.GenericScreen;
import garnevex.core.screen.GuiCompat;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * A button of a machine screen, placed relative to the window. It draws its icon when it has one,
 * else its label.
 */
public class ButtonGeneric extends Button {
    protected final GenericScreen<?> gui;
    private final Identifier icon;

    public ButtonGeneric(GenericScreen<?> gui, int x, int y, int width, int height, Component message, Identifier icon, OnPress onPress) {
        // The window origin is added once, here: with the window at 100, 50, a button at x 10, y 5
        // lands at 110, 55.
        super(gui.getXPos() + x, gui.getYPos() + y, width, height, message, onPress);
        this.gui = gui;
        this.icon = icon;
    }

    protected static Identifier icon(String name) {
        return Identifier.fromNamespaceAndPath("garnevex", "textures/gui/icon/" + name + ".png");
    }

    /** The fill behind the icon or label. */
    protected int backgroundColor() {
        return isHoveredOrFocused() ? 0xFF3E5154 : 0xFF222825;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getRight(), getBottom(), backgroundColor());
        if (icon != null) {
            // The icon is at most 16px and shrinks to fit. An 11x11 button gets an 11px icon at
            // offset 0, and a 24x24 button gets a 16px icon inset by 4px.
            int size = Math.min(16, Math.min(width, height));
            GuiCompat.bindTexture(icon);
            GuiCompat.blit(graphics, getX() + (width - size) / 2, getY() + (height - size) / 2, 0.0F, 0.0F, size, size, size, size);
            // Returning here keeps the label from being drawn over the icon.
            return;
        }
        Font font = gui.getFontRenderer();
        Component message = getMessage();
        int color = active ? 0xFFFFFFFF : 0xFFA0A0A0;
        // The text is treated as 8px tall when centred vertically, and an inactive button draws it
        // grey.
        GuiCompat.drawShadow(graphics, font, message, getX() + (width - font.width(message)) / 2, getY() + (height - 8) / 2, color);
    }
}
