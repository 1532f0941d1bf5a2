/*
 * Draws a horizontal bar of any width of at least 16 from a 16x5 texture sheet. It uses a 3-pixel
 * left cap, repeated 10-pixel middle tiles, a partial middle tile for the leftover, and a 3-pixel
 * right cap taken from the last columns of the sheet.
 */
package garnevex.core.screen.component;

import garnevex.core.screen.GenericScreen;
import garnevex.core.screen.GuiCompat;
import garnevex.core.screen.component.utils.OverdriveScreenComponent;
import garnevex.core.utils.UtilsRendering;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;

public class ScreenComponentHotbarBar extends OverdriveScreenComponent {

    private static final int HEIGHT = 5;
    private static final int WIDTH = 16;

    private final int width;

    public ScreenComponentHotbarBar(GenericScreen<?> gui, int x, int y, int width, int[] screenNumbers) {
        super(OverdriveTextures.HOTBAR_BAR, gui, x, y, WIDTH, HEIGHT, screenNumbers);

        // Two caps plus one whole middle tile add up to 16, the texture width, so narrower bars
        // are refused.
        if (width < 16) {
            throw new UnsupportedOperationException("Width must be a minimum of 16");
        }

        this.width = width;
    }

    @Override
    public void renderBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        UtilsRendering.bindTexture(this.resource.getTexture());

        int lcWidth = 3, lcHeight = 5;
        int midWidth = 10, midHeight = 5;
        int rcWidth = 3, rcHeight = 5;

        // Worked example, width 30: addWidth 24 gives two whole tiles at x+3 and x+13, a 4-pixel
        // partial tile at x+23, and the right cap at x+27.
        int addWidth = this.width - lcWidth - rcWidth;
        int wholeWidth = addWidth / midWidth;
        int remainWidth = addWidth % midWidth;

        GuiCompat.blit(graphics, this.getX(), this.getY(), 0.0F, 0.0F, lcWidth, lcHeight, WIDTH, HEIGHT);

        for (int i = 0; i < wholeWidth; i++) {
            GuiCompat.blit(graphics, this.getX() + lcWidth + (midWidth * i), this.getY(), lcWidth, 0.0F, midWidth, midHeight, WIDTH, HEIGHT);
        }

        // When the middle span is an exact multiple of 10, this blit has zero width.
        GuiCompat.blit(graphics, this.getX() + lcWidth + (midWidth * wholeWidth), this.getY(), lcWidth, 0.0F, remainWidth, midHeight, WIDTH, HEIGHT);

        // The right cap is read from u = 13, the last three columns of the 16-pixel sheet.
        GuiCompat.blit(graphics, this.getX() + lcWidth + addWidth, this.getY(), lcWidth + midWidth, 0.0F, rcWidth, rcHeight, WIDTH, HEIGHT);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {

    }

}
