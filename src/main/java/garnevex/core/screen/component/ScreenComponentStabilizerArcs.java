/*
 * Renders a gravitational stabilizer's state on the double-arc ring. Stored energy fills the left
 * arc and the stress percentage fills the right. The right arc is tinted from white through yellow
 * to red as stress rises. Percentage labels follow the arc tips, and the estimated energy drain
 * per tick is printed in the centre. The stabilizer is fetched on every render, and nothing is
 * drawn while it is null.
 */
package garnevex.core.screen.component;

import java.text.DecimalFormat;
import java.util.function.Supplier;

import garnevex.client.ClientReferences;
import garnevex.common.tile.TileGravitationalStabilizer;
import garnevex.core.config.GarneVexConfig;
import garnevex.core.screen.GenericScreen;
import garnevex.core.utils.UtilsText;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ScreenComponentStabilizerArcs extends ScreenComponentDoubleCircleBar {
    private final Supplier<TileGravitationalStabilizer> tile;
    private final DecimalFormat format = new DecimalFormat("#.#");

    public ScreenComponentStabilizerArcs(GenericScreen<?> gui, int[] screenNumbers, Supplier<TileGravitationalStabilizer> tile) {
        super(gui, screenNumbers);
        this.tile = tile;
    }

    @Override
    public void renderBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        TileGravitationalStabilizer tile = this.tile.get();
        if (tile == null) {
            return;
        }

        int energyCap = tile.getEnergyStorageCap().getMaxEnergyStored();
        int energy = tile.getEnergyStorageCap().getEnergyStored();
        // The energy fraction is clamped to [0, 1] here, and a capacity of zero or less shows an
        // empty arc.
        float energyPercent = energyCap > 0 ? Math.max(0.0F, Math.min((float) energy / energyCap, 1.0F)) : 0.0F;

        float stress = tile.getPercentage();
        // A negative stress reading shows an empty right arc in the plain holo colour instead of
        // the gradient.
        float stressPercent = stress >= 0.0F ? stress : 0.0F;

        int stressColor = stress >= 0.0F ? stressColor(stressPercent) : ClientReferences.Colors.HOLO.getColor();

        drawBar(graphics, energyPercent, stressPercent, ClientReferences.Colors.GUI_ENERGY.getColor(), stressColor);

        Font font = gui.getFontRenderer();
        drawCentred(graphics, font, UtilsText.gui("stress").getString(), 132, ClientReferences.Colors.GUI_DARKER.getColor(), false);

        // Labels use one decimal place, e.g. a fraction of 0.4567 reads 45.7%.
        drawTipLabels(graphics, font,
                energyPercent, this.format.format(energyPercent * 100.0F) + "%", ClientReferences.Colors.HOLO_RED.getColor(),
                stressPercent, this.format.format(stressPercent * 100.0F) + "%", stressColor);

        int baseConsumption = GarneVexConfig.STABILIZER_BASE_ENERGY_PER_TICK.get();
        int maxConsumption = GarneVexConfig.STABILIZER_MAX_ENERGY_PER_TICK.get();
        // Drain rises linearly from base to max with stress and is zero while no energy is stored;
        // e.g. base 10, max 110 and stress 0.25 give 10 + 25 = 35 FE/t.
        int consumption = energy > 0 ? baseConsumption + (int) ((maxConsumption - baseConsumption) * Math.max(0.0F, stress)) : 0;
        drawCentred(graphics, font, "-" + consumption + " FE/t", 110, ClientReferences.Colors.HOLO_RED.getColor(), true);
    }

    /** Interpolates white -> yellow -> red along the stress value. */
    private static int stressColor(float stress) {
        int[] white = {255, 255, 255};
        int[] yellow = {ClientReferences.Colors.HOLO_YELLOW.getRInt(), ClientReferences.Colors.HOLO_YELLOW.getGInt(), ClientReferences.Colors.HOLO_YELLOW.getBInt()};
        int[] red = {ClientReferences.Colors.HOLO_RED.getRInt(), ClientReferences.Colors.HOLO_RED.getGInt(), ClientReferences.Colors.HOLO_RED.getBInt()};

        int[] from;
        int[] to;
        float t;
        // Stress up to 0.5 blends white into yellow, and above it yellow into red, with t rescaled
        // to [0, 1] in each half; e.g. stress 0.75 gives t = 0.5, halfway from yellow to red.
        if (stress <= 0.5F) {
            from = white;
            to = yellow;
            t = stress * 2.0F;
        } else {
            from = yellow;
            to = red;
            t = (stress - 0.5F) * 2.0F;
        }

        // Each channel is truncated toward zero after interpolation, and the packed result is
        // fully opaque.
        int r = from[0] + (int) ((to[0] - from[0]) * t);
        int g = from[1] + (int) ((to[1] - from[1]) * t);
        int b = from[2] + (int) ((to[2] - from[2]) * t);
        return 0xFF_00_00_00 | r << 16 | g << 8 | b;
    }
}
