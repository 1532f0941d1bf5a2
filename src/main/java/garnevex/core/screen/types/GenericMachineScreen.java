/*
 * Base screen for machine menus, split into numbered pages. screenNumber holds the open page, and
 * the components list lets updateScreen show or hide every registered component and each
 * SlotContainer slot to match that page. init clears the list and opens page 0, so components
 * added after it are judged against page 0. The background draws the window and the frames of the
 * active slots, and the helpers build a close button, a redstone-mode button and a running lamp.
 */
package garnevex.core.screen.types;

import java.util.ArrayList;
import java.util.List;

import garnevex.client.ClientReferences;
import garnevex.core.inventory.GenericInventoryTile;
import garnevex.core.inventory.slot.SlotContainer;
import garnevex.core.screen.GenericScreen;
import garnevex.core.screen.component.button.ButtonGeneric;
import garnevex.core.screen.component.button.ButtonOverdrive;
import garnevex.core.screen.component.utils.OverdriveScreenComponent;
import garnevex.core.tile.types.GenericMachineTile;
import garnevex.core.utils.UtilsText;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * The screen of a machine menu, split into pages: {@link #updateScreen} opens a page, which shows
 * the components and slots listed for it. Buttons and components are placed relative to the
 * window. Every (re)build starts on page 0.
 */
public abstract class GenericMachineScreen<T extends GenericInventoryTile<?>> extends AbstractContainerScreen<T> implements GenericScreen<T> {
    /**
     * The index is the redstone mode modulo 3: 0 is ignore, 1 is high, 2 is low.
     */
    private static final String[] REDSTONE_MODES = { "ignore", "high", "low" };

    /**
     * Only components added through addScreenComponent are switched by page. Widgets from
     * addButton or addEditBox keep their own visibility.
     */
    private final List<OverdriveScreenComponent> components = new ArrayList<>();
    public int screenNumber;

    protected GenericMachineScreen(T menu, Inventory inventory, Component title, int width, int height) {
        super(menu, inventory, title, width, height);
    }

    @Override
    protected void init() {
        super.init();
        // Clearing drops the components of an earlier build so that page changes no longer switch
        // stale widgets.
        components.clear();
        // Opening page 0 also sets which slots are active for it.
        updateScreen(0);
    }

    @Override
    public Font getFontRenderer() {
        return font;
    }

    @Override
    public int getXPos() {
        return leftPos;
    }

    @Override
    public int getYPos() {
        return topPos;
    }

    protected <W extends AbstractWidget> W addButton(W button) {
        return addRenderableWidget(button);
    }

    protected <E extends EditBox> E addEditBox(E box) {
        return addRenderableWidget(box);
    }

    protected <C extends OverdriveScreenComponent> C addScreenComponent(C component) {
        components.add(component);
        // Visibility is set for the current page right away, so a component added while another
        // page is open does not appear on it. addRenderableOnly makes it drawn but not an input
        // target.
        component.updateVisibility(screenNumber);
        return addRenderableOnly(component);
    }

    /** Opens a page: its components and slots are shown, the others hidden. */
    public void updateScreen(int screen) {
        // The page is stored first, so components added later are checked against it.
        screenNumber = screen;
        for (OverdriveScreenComponent component : components) {
            component.updateVisibility(screen);
        }
        for (Slot slot : menu.slots) {
            // Slots that are not SlotContainer are never hidden by page changes.
            if (slot instanceof SlotContainer container) {
                container.setActive(container.isScreenNumber(screen));
            }
        }
    }

    /** A small button at window x, y that closes the screen. */
    protected ButtonGeneric getCloseButton(int x, int y) {
        // No icon is given, so the 11x11 button draws its "x" label.
        return new ButtonGeneric(this, x, y, 11, 11, Component.literal("x"), null, button -> onClose());
    }

    /** A button that steps the machine's redstone mode (ignore, high, low) and is labelled with it. */
    protected ButtonOverdrive redstoneButton(int x, int y) {
        return new ButtonOverdrive(this, x, y, 58, 20, () -> {
            // floorMod keeps the index within 0..2, so mode 4 shows high and -1 shows low. Without
            // a machine tile the label reads ignore.
            int mode = menu.getTile() instanceof GenericMachineTile tile ? Math.floorMod(tile.getRedstoneMode(), 3) : 0;
            return UtilsText.gui("redstone_mode." + REDSTONE_MODES[mode]);
        }, button -> {
            if (menu.getTile() instanceof GenericMachineTile tile) {
                // Sends the raw mode plus one. From mode 2 it sends 3, which the label shows as
                // ignore through floorMod.
                tile.getPropertyManager().updateServerBlockEntity(tile.redstoneModeProp, tile.getRedstoneMode() + 1);
            }
        });
    }

    /** A lamp at window x, y that is green while the machine runs and red while it stands. */
    protected OverdriveScreenComponent getRunningIndicator(int x, int y, int[] screenNumbers) {
        return new RunningIndicator(this, x, y, screenNumbers);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // The window is drawn after the base background, so it lies over it and under the widgets.
        renderBg(graphics, partialTick, mouseX, mouseY);
    }

    /** Draws the window and the frames of the open page's slots, below the widgets. */
    protected void renderBg(GuiGraphicsExtractor graphics, float partialTick, int mouseX, int mouseY) {
        // The outer fill leaves a 1px border once the inner body is drawn over it.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF3E5154);
        graphics.fill(leftPos + 1, topPos + 1, leftPos + imageWidth - 1, topPos + imageHeight - 1, 0xFF1B2124);
        for (Slot slot : menu.slots) {
            // Inactive slots, those of hidden pages, lose their frames as well.
            if (slot.isActive() && slot instanceof SlotContainer container) {
                // A BIG slot (22px) at slot x 10 gets its frame at leftPos + 10 + 8 - 11 = leftPos
                // + 7, 3px wider than the item on each side.
                int w = container.getSlotType().getWidth();
                int h = container.getSlotType().getHeight();
                // The frame is centred on the 16px item.
                int x = leftPos + slot.x + 8 - w / 2;
                int y = topPos + slot.y + 8 - h / 2;
                graphics.fill(x, y, x + w, y + h, 0xFF3E5154);
                graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF222825);
            }
        }
    }

    public void renderTooltip(GuiGraphicsExtractor graphics, Component text, int x, int y) {
        graphics.setTooltipForNextFrame(text, x, y);
    }

    public void renderComponentTooltip(GuiGraphicsExtractor graphics, List<Component> lines, int x, int y) {
        graphics.setComponentTooltipForNextFrame(font, lines, x, y);
    }

    /**
     * An 11x11 lamp that reads the tile's running flag on each draw and on each narration.
     */
    private static final class RunningIndicator extends OverdriveScreenComponent {
        private final GenericMachineScreen<?> screen;

        RunningIndicator(GenericMachineScreen<?> screen, int x, int y, int[] screenNumbers) {
            super(OverdriveTextures.NONE, screen, x, y, 11, 11, screenNumbers);
            this.screen = screen;
        }

        private boolean running() {
            return screen.getMenu().getTile() instanceof GenericMachineTile tile && tile.isRunning();
        }

        @Override
        public void renderBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
            boolean running = running();
            // OR-ing in the alpha byte makes the colour opaque.
            int color = 0xFF000000 | (running ? ClientReferences.Colors.HOLO_GREEN : ClientReferences.Colors.HOLO_RED).getColor();
            graphics.fill(getX(), getY(), getRight(), getBottom(), 0xFF222825);
            // The 2px dark border leaves a 7x7 lit square in the 11x11 lamp.
            graphics.fill(getX() + 2, getY() + 2, getRight() - 2, getBottom() - 2, color);
            if (isHovered()) {
                screen.renderTooltip(graphics, UtilsText.gui(running ? "running" : "idle"), mouseX, mouseY);
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            // Narration gives the same running or idle text as the hover tooltip.
            narrationElementOutput.add(NarratedElementType.TITLE, UtilsText.gui(running() ? "running" : "idle"));
        }
    }
}
