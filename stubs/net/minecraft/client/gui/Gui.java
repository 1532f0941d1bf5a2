// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.common.NeoForge;

/** The in-game HUD: its ordered layers, and the screen open over it. */
public class Gui {
    private final Minecraft minecraft;
    private final Map<Identifier, GuiLayer> layers = new LinkedHashMap<>();
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /** Closes the current screen (removed()) and opens the new one (added(), then init at the GUI-scaled window size). */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null && old != next) old.removed();
        if (next != null) {
            next.added();
            next.init(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        }
    }

    /** Replaces the HUD layers, in drawing order (as the layer registration event left them). */
    public void setLayers(Map<Identifier, GuiLayer> ordered) {
        layers.clear();
        layers.putAll(ordered);
    }

    public Map<Identifier, GuiLayer> layers() {
        return layers;
    }

    /** Draws every layer in order; each is announced first and skipped when the announcement is cancelled. */
    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (Map.Entry<Identifier, GuiLayer> entry : new LinkedHashMap<>(layers).entrySet()) {
            RenderGuiLayerEvent.Pre pre = NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, deltaTracker, entry.getKey(), entry.getValue()));
            if (pre.isCanceled()) continue;
            entry.getValue().render(graphics, deltaTracker);
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(graphics, deltaTracker, entry.getKey(), entry.getValue()));
        }
    }
}
