/*
 * Draws a quest log over a nine-sliced pad texture. It lists the client's quests, shows the
 * selected quest's wrapped info, objectives and rewards, and sends complete or abandon actions to
 * the server. Rendering and clicking both re-read ClientQuests.get() and use the same row and
 * button geometry, so hit areas line up with what is drawn. The selected id is static and survives
 * reopening the screen, while scroll belongs to each instance and is clamped during rendering
 * after mouseScrolled changes it.
 */
package garnevex.client.quest;

import java.util.ArrayList;
import java.util.List;

import garnevex.client.ClientReferences;
import garnevex.client.guide.ScreenDataPad;
import garnevex.common.quest.ClientQuests;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.clientbound.quest.PacketQuestSync.ObjectiveView;
import garnevex.core.packet.type.clientbound.quest.PacketQuestSync.QuestView;
import garnevex.core.packet.type.serverbound.quest.PacketQuestAction;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

/**
 * Quest log screen: drawn on the DataPad backdrop ({@code pad.png})
 * with the pad's page tabs on top. The list shows active quests
 * (checkmark = complete); below it the selected quest's info,
 * objectives (filled = done) and rewards, with complete/abandon
 * buttons at the bottom.
 */
public class ScreenQuestLog extends Screen {

    private static final Identifier PAD =
            Identifier.fromNamespaceAndPath("garnevex", "textures/gui/quest/pad.png");
    private static final Identifier TICK =
            Identifier.fromNamespaceAndPath("garnevex", "textures/gui/quest/tick.png");
    private static final Identifier QUIT =
            Identifier.fromNamespaceAndPath("garnevex", "textures/gui/quest/mini_quit.png");

    private static final int W = 300;
    private static final int H = 260;
    private static final int LIST_Y = 28;
    /**
     * With ROW at 12, rows are drawn while i * 12 < 74, so i runs from 0 to 6 and at most seven
     * quests appear.
     */
    private static final int LIST_H = 74;
    private static final int ROW = 12;
    private static final int INFO_Y = 120;
    /**
     * Visible info lines are INFO_H / (lineHeight + 1); with a 9 pixel font line that gives 80 /
     * 10 = 8 lines.
     */
    private static final int INFO_H = 80;

    /**
     * Static, so every instance shares it; it starts null, and selectedView then falls back to the
     * first quest.
     */
    private static Identifier selected;
    /**
     * Index of the first info line shown. It can grow past the end in mouseScrolled and is clamped
     * on the next frame.
     */
    private int scroll;

    private ScreenQuestLog() {
        super(Component.translatable("gui.garnevex.quest.log"));
    }

    public static void open() {
        Minecraft.getInstance().gui.setScreen(new ScreenQuestLog());
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private int left() {
        return (width - W) / 2;
    }

    private int top() {
        return (height - H) / 2;
    }

    /**
     * Matches the stored id against the current list; a null or stale id yields the first quest,
     * and an empty list yields null.
     */
    private QuestView selectedView() {
        List<QuestView> quests = ClientQuests.get();
        for (QuestView q : quests)
            if (q.id().equals(selected)) return q;
        return quests.isEmpty() ? null : quests.get(0);
    }

    private List<FormattedCharSequence> infoLines(QuestView q) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        // 300 - 44 = 256, the text column between the 22 pixel insets on both sides.
        int width = W - 44;
        int holo = ClientReferences.Colors.HOLO.getColor();
        for (String part : ClientQuests.format(q.key() + ".info", q.info()).split("\n"))
            lines.addAll(font.split(FormattedText.of(part), width));
        lines.add(FormattedCharSequence.EMPTY);
        for (ObjectiveView o : q.objectives()) {
            // Newlines are flattened so each objective wraps as a single paragraph behind its
            // marker.
            String text = (o.done() ? "■ " : "□ ")
                    + ClientQuests.format(q.key() + ".objective." + o.index(), o.placeholders())
                            .replace("\n", " ");
            lines.addAll(font.split(
                    Component.literal(text).withStyle(o.done() ? ChatFormatting.GREEN : ChatFormatting.DARK_GREEN),
                    width));
        }
        lines.add(FormattedCharSequence.EMPTY);
        lines.add(Component.literal(I18n.get("gui.garnevex.quest.rewards", q.xp()))
                .withStyle(ChatFormatting.GOLD).getVisualOrderText());
        for (Component reward : q.rewards())
            lines.add(Component.literal("  ").append(reward)
                    .withStyle(s -> s.withColor(holo)).getVisualOrderText());
        return lines;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        int x = left();
        int y = top();
        nineSlice(g, x, y);
        ScreenDataPad.drawPageTabs(g, x, y, mouseX, mouseY);

        int holo = 0xff000000 | ClientReferences.Colors.HOLO.getColor();
        // Precedence gives 0xff000000 | ((c >> 1) & 0x7F7F7F), which halves each channel. The mask
        // drops bits that shift across a channel boundary, so 0x010000 becomes 0x000000 rather
        // than 0x008000.
        int dim = 0xff000000 | ClientReferences.Colors.HOLO.getColor() >> 1 & 0x7F7F7F;
        g.text(font, title, x + 22, y + 16, holo, false);

        List<QuestView> quests = ClientQuests.get();                                                                    //list
        QuestView current = selectedView();
        if (quests.isEmpty())
            g.text(font, I18n.get("gui.garnevex.quest.none"), x + 22, y + LIST_Y, dim, false);
        for (int i = 0; i < quests.size() && i * ROW < LIST_H; i++) {
            QuestView q = quests.get(i);
            String name = I18n.get(q.key() + ".title") + (q.complete() ? "  ✔" : "");
            g.text(font, name, x + 22, y + LIST_Y + i * ROW,
                    q == current ? holo : dim, false);
        }

        if (current != null) {
            List<FormattedCharSequence> lines = infoLines(current);
            int visible = INFO_H / (font.lineHeight + 1);
            // Keeps scroll within 0..lines - visible. With 12 lines and 8 visible, a scroll of 10
            // becomes 4; with 5 lines it becomes 0.
            scroll = Math.max(0, Math.min(scroll, Math.max(0, lines.size() - visible)));
            for (int i = 0; i < visible && scroll + i < lines.size(); i++)
                g.text(font, lines.get(scroll + i), x + 22, y + INFO_Y + i * (font.lineHeight + 1),
                        holo, false);
        }

        boolean canComplete = current != null && current.canComplete();                                                 // buttons
        int green = 0xff000000 | ClientReferences.Colors.HOLO_GREEN.getColor();
        int red = 0xff000000 | ClientReferences.Colors.HOLO_RED.getColor();
        // The 16 pixel icon sits 3 pixels inside its 22 by 22 hit box. It is green only when the
        // quest can be completed and dark grey otherwise.
        g.blit(RenderPipelines.GUI_TEXTURED, TICK, x + W - 72 + 3, y + H - 28 + 3,
                0, 0, 16, 16, 16, 16, 16, 16, canComplete ? green : 0xff333333);
        g.blit(RenderPipelines.GUI_TEXTURED, QUIT, x + W - 48, y + H - 24,
                0, 0, 16, 16, 16, 16, 16, 16, current != null ? red : 0xff333333);
        // Tooltips show whether or not the button is enabled.
        if (in(mouseX, mouseY, x + W - 72, y + H - 28, 22, 22))
            g.setTooltipForNextFrame(Component.translatable("gui.garnevex.quest.complete"),
                    mouseX, mouseY);
        else if (in(mouseX, mouseY, x + W - 48, y + H - 24, 16, 16))
            g.setTooltipForNextFrame(Component.translatable("gui.garnevex.quest.abandon"),
                    mouseX, mouseY);
    }

    /** Nine-slice {@code pad.png} into the W x H box at (x, y). */
    private void nineSlice(GuiGraphicsExtractor g, int x, int y) {
        // Destination columns 46 + 208 + 46 and rows 40 + 147 + 73 add up to exactly W by H (300
        // by 260).
        int[] xs = {0, 46, 254};
        int[] ws = {46, 208, 46};
        // Source columns 46 + 1 + 46 and rows 40 + 2 + 73 cover the whole 93 by 115 texture. The 1
        // by 2 pixel centre strips are stretched to fill the middle.
        int[] us = {0, 46, 47};
        int[] uw = {46, 1, 46};
        int[] ys = {0, 40, 187};
        int[] hs = {40, 147, 73};
        int[] vs = {0, 40, 42};
        int[] vh = {40, 2, 73};
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                g.blit(RenderPipelines.GUI_TEXTURED, PAD, x + xs[i], y + ys[j],
                        us[i], vs[j], ws[i], hs[j], uw[i], vh[j], 93, 115, 0xffffffff);
    }

    /**
     * Half-open bounds, so stacked rows of height ROW never both claim the pixel on their shared
     * edge.
     */
    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int x = left();
        int y = top();
        double mx = event.x();
        double my = event.y();
        // Page tabs are checked first so they take priority over anything drawn beneath them.
        if (ScreenDataPad.clickPageTabs(mx, my, x, y)) return true;

        List<QuestView> quests = ClientQuests.get();
        for (int i = 0; i < quests.size() && i * ROW < LIST_H; i++)
            if (in(mx, my, x + 22, y + LIST_Y + i * ROW, W - 44, ROW)) {
                // Selecting a row resets scroll, so the new quest's info starts at its top.
                selected = quests.get(i).id();
                scroll = 0;
                return true;
            }
        QuestView current = selectedView();
        // The canComplete check mirrors the grey tint: clicks on a disabled complete button fall
        // through to the abandon check and then to super.
        if (current != null && current.canComplete()
                && in(mx, my, x + W - 72, y + H - 28, 22, 22)) {
            // Action code 0 is sent for complete and 1 for abandon. Neither changes local state;
            // the list updates only through ClientQuests.
            NetworkHandler.sendToServer(new PacketQuestAction(current.id(), 0));
            return true;
        }
        if (current != null && in(mx, my, x + W - 48, y + H - 24, 16, 16)) {
            NetworkHandler.sendToServer(new PacketQuestAction(current.id(), 1));
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // Each event moves one line whatever its magnitude, and a positive scrollY moves toward
        // the top. Only the lower bound is enforced here.
        scroll = Math.max(0, scroll - (int) Math.signum(scrollY));
        return true;
    }
}
