package garnevex.core.screen.component.utils;

import garnevex.core.screen.GenericScreen;
import garnevex.core.screen.GuiCompat;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * A drawn part of a machine screen, placed relative to the window and shown only on the screen
 * pages it lists. It takes no input.
 */
public abstract class OverdriveScreenComponent extends AbstractWidget {
    protected final GenericScreen<?> gui;
    protected final OverdriveTextures resource;
    private final int[] screenNumbers;

    protected OverdriveScreenComponent(OverdriveTextures resource, GenericScreen<?> gui, int x, int y, int width, int height, int[] screenNumbers) {
        super(gui.getXPos() + x, gui.getYPos() + y, width, height, Component.empty());
        this.gui = gui;
        this.resource = resource;
        this.screenNumbers = screenNumbers;
    }

    /** Whether the component belongs to the given screen page. */
    public boolean isScreenNumber(int screen) {
        for (int number : screenNumbers) {
            if (number == screen) {
                return true;
            }
        }
        return false;
    }

    /** Shows the component only on its pages. */
    public void updateVisibility(int screen) {
        visible = isScreenNumber(screen);
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
    }

    /** Draws the component; by default its texture stretched over its area. */
    public void renderBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        if (resource.getTexture() != null) {
            GuiCompat.bindTexture(resource.getTexture());
            GuiCompat.blit(graphics, getX(), getY(), 0.0F, 0.0F, width, height, width, height);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return false;
    }

    public enum OverdriveTextures {
        NONE(null),
        HOTBAR_BAR("textures/gui/elements/hotbar_bar.png");

        private final Identifier texture;

        OverdriveTextures(String path) {
            this.texture = path == null ? null : Identifier.fromNamespaceAndPath("garnevex", path);
        }

        /** The texture, or null for components that draw without one. */
        public Identifier getTexture() {
            return texture;
        }
    }
}
