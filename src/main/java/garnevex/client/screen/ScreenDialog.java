/*
 * Shows a server-driven NPC conversation as a non-pausing screen. The static show method is the
 * single entry point: it closes the open dialog, swaps a new line and options into it when the NPC
 * matches, or opens a new one. Drawing and mouseClicked share optionY and over, so click areas
 * match what is drawn on the right of the separator. A choice or a close sends a
 * PacketDialogChoose to the server, with -1 for a cancel. The delay counter blocks clicks for a
 * few ticks after each new line or accepted click. The nested HideHud subscriber cancels HUD
 * layers and the hand while this screen is current.
 */
package garnevex.client.screen;

import java.util.ArrayList;
import java.util.List;

import garnevex.client.ClientReferences;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.clientbound.dialog.PacketDialogShow;
import garnevex.core.packet.type.serverbound.dialog.PacketDialogChoose;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;

/**
 * NPC conversation overlay. Dialog band at the bottom of the screen with the
 * line on the left and the choices on the right. Opened from a
 * {@link garnevex.core.packet.type.clientbound.dialog.PacketDialogShow}.
 */
public class ScreenDialog extends Screen {

    /**
     * Vertical divider between the line and the options, drawn from an 11x128 texture at full
     * size.
     */
    private static final Identifier SEPARATOR = Identifier.fromNamespaceAndPath("garnevex",
            "textures/gui/misc/dialog_separator.png");

    /**
     * Click lockout in ticks. tick lowers delay by one per tick, and each new line or accepted
     * click resets it, so one quick double click cannot send two choices.
     */
    private static final int INTERACTION_DELAY = 10;

    /**
     * Matches incoming lines to this conversation, and is looked up in the level every tick so the
     * dialog closes once the NPC is gone.
     */
    private final int entityId;
    private Component line;
    private List<PacketDialogShow.Option> options;
    private int delay = INTERACTION_DELAY;
    /** Set when the server closes the dialog; suppresses the cancel packet otherwise sent on close. */
    private boolean closedByServer;
    /** Camera shot for this conversation, picked again for every new line. */
    private String shot = "wide_normal";

    /**
     * Private, so instances are only made through show, which also sets the shot.
     */
    private ScreenDialog(final int entityId, final Component line, final List<PacketDialogShow.Option> options) {
        super(Component.empty());
        this.entityId = entityId;
        this.line = line;
        this.options = options;
    }

    /**
     * (Re)open the dialog. A later line while this conversation is already open is
     * applied in place. {@code entityId < 0} closes it.
     */
    public static void show(final int entityId, final Component line, final List<PacketDialogShow.Option> options, final List<String> shots) {
        final Minecraft mc = Minecraft.getInstance();
        // A negative id is the server's close signal. closedByServer is set before onClose so no
        // cancel packet is echoed back. With no dialog open this does nothing.
        if (entityId < 0) {
            if (mc.gui.screen() instanceof ScreenDialog dialog) {
                dialog.closedByServer = true;
                dialog.onClose();
            }
            return;
        }
        // Same NPC: the open screen is reused instead of replaced, the lockout restarts so the new
        // options can't be clicked at once, and a fresh shot is picked. A different NPC, or no
        // dialog at all, gets a new screen.
        if (mc.gui.screen() instanceof ScreenDialog dialog && dialog.entityId == entityId) {
            dialog.line = line;
            dialog.options = options;
            dialog.delay = INTERACTION_DELAY;
            dialog.shot = pick(shots);
        } else {
            final ScreenDialog created = new ScreenDialog(entityId, line, options);
            created.shot = pick(shots);
            mc.gui.setScreen(created);
        }
    }

    private static String pick(final List<String> shots) {
        // Uniform random pick. Math.random() is below 1, so the index stays below size; e.g. 3
        // shots and 0.7 give (int) 2.1 = 2. An empty list falls back to the same default as the
        // field.
        return shots.isEmpty() ? "wide_normal" : shots.get((int) (Math.random() * shots.size()));
    }

    /** The NPC entity id of this conversation. */
    public int npcId() {
        return entityId;
    }

    /** The camera shot assigned to this conversation. */
    public String shot() {
        return shot;
    }

    /** Keep ticking the world while the dialog is open (not a pause screen). */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (delay > 0) {
            delay--;
        }
        // Losing the level or the NPC closes the dialog through onClose, which sends the -1 cancel
        // since the server did not close it.
        if (minecraft.level == null || minecraft.level.getEntity(entityId) == null) {
            onClose();
        }
    }

    /** Tells the server the conversation was cancelled, unless the server closed it itself. */
    @Override
    public void onClose() {
        if (!closedByServer) {
            NetworkHandler.sendToServer(new PacketDialogChoose(-1));
        }
        super.onClose();
    }

    /** Letterbox bars and a dark band behind the dialog instead of the default background. */
    @Override
    public void extractBackground(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        // Letterbox bars are an eighth of the height. E.g. height 240 gives 30 px bars top and
        // bottom, and a translucent 128 px band from y 82 to 210 directly above the lower bar.
        final int bar = this.height / 8;
        graphics.fill(0, 0, this.width, bar, 0xFF000000);
        graphics.fill(0, this.height - bar, this.width, this.height, 0xFF000000);
        graphics.fill(0, this.height - bar - 128, this.width, this.height - bar, 0x66000000);
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        final int bar = this.height / 8;
        // Colors are used as 24-bit RGB, so full alpha is ORed in before drawing.
        final int holo = 0xFF000000 | ClientReferences.Colors.HOLO.getColor();

        // Text is centred vertically on a fixed point and right-aligned against the separator.
        final List<FormattedCharSequence> lines = new ArrayList<>();
        // Literal "<br>" markers in the line's plain string become hard breaks, and each part is
        // then wrapped to a third of the screen width.
        for (final String part : this.line.getString().split("<br>")) {
            lines.addAll(this.font.split(FormattedText.of(part), this.width / 3));
        }
        // The block is centred on height - bar - 64, the middle of the band. E.g. height 240 with
        // 4 rows of 9 px: 240 - 30 - 64 - 18 = 128, so the rows fill 128..164 around 146.
        int y = this.height - bar - 64 - lines.size() * this.font.lineHeight / 2;
        for (int i = 0; i < lines.size(); i++) {
            final FormattedCharSequence row = lines.get(i);
            // Each row ends 16 px left of the centre, so the text is right-aligned against the
            // separator at width/2 - 5.
            graphics.text(this.font, row, this.width / 2 - this.font.width(row) - 16, y + this.font.lineHeight * i, holo, false);
        }

        // Separator tint is HOLO with every channel halved.
        final int sepColor = 0xFF000000 | half(ClientReferences.Colors.HOLO.getColor());
        graphics.blit(RenderPipelines.GUI_TEXTURED, SEPARATOR,
                this.width / 2 - 5, this.height - bar - 128, 0, 0,
                11, 128, 11, 128, 11, 128, sepColor);

        for (int i = 0; i < this.options.size(); i++) {
            final PacketDialogShow.Option option = this.options.get(i);
            // Same x as in mouseClicked; any icon sits 16 px further left.
            final int x = this.width / 2 + 26;
            final int oy = optionY(i);
            final int w = this.font.width(option.text());
            final int red = 0xFF000000 | ClientReferences.Colors.HOLO_RED.getColor();
            // An empty icon name means no icon. Otherwise the 16x16 quest texture is drawn at
            // 12x12, red when the option can't be chosen.
            if (!option.icon().isEmpty()) {
                final Identifier icon = Identifier.fromNamespaceAndPath("garnevex", "textures/gui/quest/" + option.icon() + ".png");
                graphics.blit(RenderPipelines.GUI_TEXTURED, icon, x - 16, oy - 2, 0, 0,
                        12, 12, 16, 16, 16, 16, option.canInteract() ? holo : red);
            }
            // Hover shows even on options that can't be chosen, only in red; mouseClicked still
            // skips those.
            if (over(mouseX, mouseY, x, oy, w)) {
                graphics.fill(x - 2, oy - 4, x + w + 8, oy + this.font.lineHeight + 4, 0x66000000);
                graphics.fill(x + w + 8, oy - 4, x + w + 10, oy + this.font.lineHeight + 4,
                        option.canInteract() ? 0x99FFFFFF : red);
                graphics.text(this.font, option.text(), x + 2, oy, option.canInteract() ? 0xFFFFFFFF : red, false);
            } else {
                graphics.text(this.font, option.text(), x, oy, option.canInteract() ? holo : red, false);
            }
        }
    }

    private int optionY(final int index) {
        // Rows are 18 px apart and centred on height - height/8 - 60. E.g. height 240 with 3
        // options: 240 - 30 - 60 - 27 = 123, giving rows at 123, 141 and 159.
        return this.height - this.height / 8 - 60 + 18 * index - this.options.size() * 18 / 2;
    }

    private boolean over(final double mx, final double my, final int x, final int y, final int w) {
        // Covers only the text width and one line height, not the icon or the hover padding. Left
        // and top edges are exclusive, right and bottom inclusive.
        return mx > x && mx <= x + w && my > y && my <= y + this.font.lineHeight;
    }

    private static int half(final int rgb) {
        // Integer halving per channel, with alpha dropped: 0x33CCFF becomes 0x19667F.
        return ((rgb >> 16 & 0xFF) / 2 << 16) | ((rgb >> 8 & 0xFF) / 2 << 8) | (rgb & 0xFF) / 2;
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        // Only the left button counts, and only once the lockout is over. The first choosable
        // option hit sends its index in the current options list, then the lockout restarts.
        if (event.button() == 0 && this.delay <= 0) {
            for (int i = 0; i < this.options.size(); i++) {
                final PacketDialogShow.Option option = this.options.get(i);
                if (option.canInteract() && over(event.x(), event.y(), this.width / 2 + 26, optionY(i), this.font.width(option.text()))) {
                    this.delay = INTERACTION_DELAY;
                    NetworkHandler.sendToServer(new PacketDialogChoose(i));
                    return true;
                }
            }
        }
        // Clicks that hit no choosable option go to the base screen.
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Hides the whole HUD while this dialog is open, so nothing floats over the NPC.
     */
    @EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
    public static final class HideHud {

        private HideHud() {
        }

        private static boolean talking() {
            return Minecraft.getInstance().gui.screen() instanceof ScreenDialog;
        }

        @SubscribeEvent
        public static void layer(final RenderGuiLayerEvent.Pre event) {
            // Every HUD layer is cancelled before it draws, for as long as a dialog is the current
            // screen.
            if (talking()) {
                event.setCanceled(true);
            }
        }

        /** Hide the first-person hand while the dialog is open. */
        @SubscribeEvent
        public static void hand(final RenderHandEvent event) {
            if (talking()) {
                event.setCanceled(true);
            }
        }
    }
}
