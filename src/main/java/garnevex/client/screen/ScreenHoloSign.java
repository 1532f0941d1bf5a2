/*
 * Edits a holo sign's text on the client in eight single-line boxes, one per line of text, each
 * capped at 128 characters. init builds the boxes, filling them from the sign's text property the
 * first time and from the boxes' own values on any later call, so typed text survives a rebuild
 * such as a resize. removed joins the boxes with newlines, trims trailing blank lines and sends
 * the result to the server through the sign's property manager. Lines past the eighth are not
 * shown and are not part of the text sent back.
 */
package garnevex.client.screen;

import java.util.ArrayList;
import java.util.List;

import garnevex.client.ClientReferences;
import garnevex.common.tile.TileHoloSign;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The holo sign's text, one box a line of its markdown. When the screen closes, the text goes to
 * the server as the sign's text property.
 */
public class ScreenHoloSign extends Screen {
    private static final int LINES = 8;

    private final TileHoloSign sign;
    private final List<EditBox> lines = new ArrayList<>();

    private ScreenHoloSign(TileHoloSign sign) {
        super(Component.translatable("block.garnevex.holo_sign"));
        this.sign = sign;
    }

    public static void open(TileHoloSign sign) {
        Minecraft.getInstance().gui.setScreen(new ScreenHoloSign(sign));
    }

    @Override
    protected void init() {
        // The list is empty only on the first init. The split limit of -1 keeps trailing empty
        // strings, so "a\n\nb\n" gives "a", "", "b", "", and an unset property gives one empty
        // string.
        String[] text = lines.isEmpty() ? sign.holoSignTextProp.getOrElse("").split("\n", -1)
                : lines.stream().map(EditBox::getValue).toArray(String[]::new);
        // Old boxes are dropped before rebuilding, so the list holds exactly the eight current
        // boxes.
        lines.clear();
        for (int i = 0; i < LINES; i++) {
            // Boxes are 200 wide, centred, and 22 pixels apart from y 40: the last box, index 7,
            // sits at 40 + 7 * 22 = 194.
            EditBox line = new EditBox(this.font, this.width / 2 - 100, 40 + i * 22, 200, 20, Component.empty());
            line.setMaxLength(128);
            line.setValue(i < text.length ? text[i] : "");
            lines.add(addRenderableWidget(line));
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(this.width / 2 - 50, this.height - 40, 100, 20).build());
    }

    /** Sends the lines, without the empty ones at the end. */
    @Override
    public void removed() {
        // Boxes "a", "", "b" and five empty ones join to "a\n\nb\n\n\n\n\n", and the regex cuts
        // that to "a\n\nb"; blank lines inside are kept, and all-empty boxes give "".
        String text = String.join("\n", lines.stream().map(EditBox::getValue).toList()).replaceAll("\n+$", "");
        sign.getPropertyManager().updateServerBlockEntity(sign.holoSignTextProp, text);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // OR-ing in 0xFF000000 makes the title colour fully opaque.
        graphics.text(this.font, this.title, this.width / 2 - this.font.width(this.title) / 2, 20, 0xFF000000 | ClientReferences.Colors.HOLO.getColor(), false);
    }
}
