/*
 * Renders a fusion reactor controller's state on the double-arc ring. The left arc shows stored
 * energy and the right arc stored matter, each as a fraction of capacity. Percentage labels sit at
 * the arc tips, and centred text shows efficiency and per-tick rates. The controller is fetched
 * from the supplier on every background render, and nothing is drawn while it is null.
 */
package garnevex.core.screen.component;

import java.text.DecimalFormat;
import java.util.function.Supplier;

import garnevex.client.ClientReferences;
import garnevex.common.tile.TileFusionReactorController;
import garnevex.core.screen.GenericScreen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class ScreenComponentFusionReactorArcs extends ScreenComponentDoubleCircleBar {
    private final Supplier<TileFusionReactorController> tile;
    private final DecimalFormat format = new DecimalFormat("#.###");

    public ScreenComponentFusionReactorArcs(GenericScreen<?> gui, int[] screenNumbers, Supplier<TileFusionReactorController> tile) {
        super(gui, screenNumbers);
        this.tile = tile;
    }

    @Override
    public void renderBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        TileFusionReactorController tile = this.tile.get();
        if (tile == null) {
            return;
        }

        int energyCap = tile.getEnergyStorageCap().getMaxEnergyStored();
        // A capacity of zero or less gives an empty arc instead of a division by zero; e.g. 2500
        // of 10000 FE gives 0.25.
        float energy = energyCap > 0 ? (float) tile.getEnergyStorageCap().getEnergyStored() / energyCap : 0.0F;
        double matterCap = tile.getMatterStorageCap().getMaxMatterStored();
        // Matter amounts are doubles, so the quotient is taken in double precision and only then
        // narrowed to float.
        float matter = matterCap > 0.0 ? (float) (tile.getMatterStorageCap().getMatterStored() / matterCap) : 0.0F;

        drawBar(graphics, energy, matter, ClientReferences.Colors.GUI_ENERGY.getColor(), ClientReferences.Colors.HOLO.getColor());

        Font font = gui.getFontRenderer();
        drawCentred(graphics, font, Component.translatable("gui.garnevex.efficiency").getString(), 132, ClientReferences.Colors.GUI_DARKER.getColor(), false);
        // Efficiency is scaled and rounded to a whole percentage, e.g. 0.834 becomes 83%.
        drawCentred(graphics, font, Math.round(tile.getEnergyEfficiency() * 100.0F) + "%", 142, ClientReferences.Colors.GUI_DARKER.getColor(), false);

        // Label values are clamped to [0, 1] before scaling, so with "#.###" a fill of 0.12345
        // reads 12.345% and an overfull store reads 100%.
        drawTipLabels(graphics, font,
                energy, this.format.format(Math.max(0.0F, Math.min(energy, 1.0F)) * 100.0F) + "%", ClientReferences.Colors.HOLO_RED.getColor(),
                matter, this.format.format(Math.max(0.0F, Math.min(matter, 1.0F)) * 100.0F) + "%", ClientReferences.Colors.MATTER.getColor());

        // The y values 110 and 98 are GUI-space rows, so the two rate lines stack inside the ring
        // above the efficiency text.
        drawCentred(graphics, font, "+" + tile.getEnergyPerTick() + " FE/t", 110, ClientReferences.Colors.HOLO_RED.getColor(), true);
        drawCentred(graphics, font, "-" + this.format.format(tile.getMatterDrainPerTick()) + " kM/t", 98, ClientReferences.Colors.MATTER.getColor(), true);
    }
}
