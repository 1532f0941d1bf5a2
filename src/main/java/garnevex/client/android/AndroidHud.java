/*
 * Draws the client-side android HUD and plays the matching sounds. Each client tick advances the
 * player's android attachment on the client, starts the shield loop sound when needed and counts
 * down the shared glitch timer. render, called with the GUI graphics, chooses what to draw. While
 * the player is turning, it shows only a transformation screen whose typed text follows the
 * remaining turning time. For an android, it draws a cloak overlay, a stats panel and a tile grid
 * of parts and perks. The static fields textTyping, glitchTime, shieldLoop and transformationMusic
 * are shared by the tick handler, the renderer and the sound instances.
 */
package garnevex.client.android;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import garnevex.client.ClientReferences;
import garnevex.client.animation.android.AnimationTextTyping;
import garnevex.client.animation.android.segment.AnimationSegmentText;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.android.api.perk.IAndroidPerk;
import garnevex.core.capability.types.android.AndroidData;
import garnevex.core.capability.types.android.AndroidEnergy;
import garnevex.core.config.GarneVexConfig;
import garnevex.core.screen.GuiCompat;
import garnevex.registry.AttachmentRegistry;
import garnevex.registry.SoundRegistry;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
public final class AndroidHud {
    private static final Identifier BG_ELEMENT = tex("textures/gui/android/android_bg_element.png");
    private static final Identifier GLITCH = tex("textures/gui/misc/glitch.png");
    private static final Identifier SPINNER = tex("textures/atlas/spinner.png");
    private static final Identifier ICON_HEALTH = tex("textures/gui/icon/health.png");
    private static final Identifier ICON_BATTERY = tex("textures/gui/icon/battery.png");
    private static final Identifier ICON_PERSON = tex("textures/gui/icon/person.png");
    private static final Identifier TILE_BG = tex("textures/gui/icon/android_feature_icon_bg.png");
    private static final Identifier TILE_BG_ACTIVE = tex("textures/gui/icon/android_feature_icon_bg_active.png");
    private static final Identifier TILE_BG_BLACK = tex("textures/gui/icon/android_feature_icon_bg_black.png");
    private static final Identifier CLOAK_OVERLAY = tex("textures/gui/misc/cloak_overlay_multiply.png");

    /**
     * Count of numbered localized lines, keyed .line.0 to .line.4, that are typed before the final
     * line.
     */
    private static final int TRANSFORM_LINES = 5;
    /**
     * Shared source of the random texture offsets used by renderGlitch.
     */
    private static final Random RANDOM = new Random();
    /**
     * Remaining ticks of the glitch overlay. onClientTick lowers it by one per tick down to 0, and
     * resets it to 0 when there is no player.
     */
    private static int glitchTime = 0;
    /**
     * Set by onTransformationStarted, or lazily by renderTransformation. Its time is taken from
     * the android's remaining turning time.
     */
    private static AnimationTextTyping textTyping;
    /**
     * The shield sound currently playing. It is replaced only once it is null or has stopped, so
     * this field starts at most one loop at a time.
     */
    private static ShieldLoop shieldLoop;

    private AndroidHud() {
    }

    private static Identifier tex(String path) {
        return Identifier.fromNamespaceAndPath("garnevex", path);
    }

    /**
     * Keeps the longer of the current and the requested duration. With glitchTime 10, glitch(4)
     * leaves 10 and glitch(30) sets 30.
     */
    public static void glitch(int ticks) {
        glitchTime = Math.max(glitchTime, ticks);
    }

    /**
     * Reused across calls. A new instance is made only when none exists or the sound manager no
     * longer reports the last one as active.
     */
    private static TransformationMusic transformationMusic = null;

    public static void onTransformationStarted() {
        // The text is rebuilt before the player check, so the typing restarts even when no music
        // can be started.
        textTyping = buildTyping();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        if (transformationMusic == null || !mc.getSoundManager().isActive(transformationMusic)) {
            transformationMusic = new TransformationMusic(mc.player);
            mc.getSoundManager().play(transformationMusic);
        }
    }

    /**
     * Builds each of the five lines as a typing segment followed by a hold segment, then the final
     * line. The final hold is fixed at 680, the same 680 that renderTransformation subtracts
     * turning time from.
     */
    private static AnimationTextTyping buildTyping() {
        AnimationTextTyping typing = new AnimationTextTyping(false, 680);
        for (int i = 0; i < TRANSFORM_LINES; i++) {
            String line = I18n.get("gui.android_hud.transforming.line." + i);
            typing.addSegmentSequential(new AnimationSegmentText(line, 0, 1).setLengthPerCharacter(2d));
            typing.addSegmentSequential(holdSegment(line));
        }
        String last = I18n.get("gui.android_hud.transforming.line.final");
        typing.addSegmentSequential(new AnimationSegmentText(last, 0, 1).setLengthPerCharacter(2d));
        AnimationSegmentText hold = holdSegment(last);
        hold.setLength(680);
        typing.addSegmentSequential(hold);
        return typing;
    }

    // Segment that keeps showing the fully typed line for its whole duration.
    private static AnimationSegmentText holdSegment(String line) {
        AnimationSegmentText hold = new AnimationSegmentText(line, 0, 1) {
            @Override
            public String getText(int time) {
                // Always asks the base segment for the text at its own end, so the whole line
                // shows for any time in this segment.
                return super.getText(getBegin() + getLength());
            }
        };
        // Uses the same per-character length setting as the typing segment that precedes it.
        hold.setLengthPerCharacter(2d);
        return hold;
    }

    /**
     * Runs after each client tick.
     */
    @SubscribeEvent
    public static void onClientTick(final ClientTickEvent.Post event) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            // Without a player the timer is cleared, so a leftover glitch does not show once a
            // player exists again.
            glitchTime = 0;
            return;
        }
        AttachmentRegistry.android(player).ifPresent(android -> {
            android.tickClient(player);
            if (android instanceof AndroidData data) {
                if (data.shieldOn && android.isAndroid()) {
                    // ShieldLoop stops itself when the shield goes off, which lets this branch
                    // start a fresh loop once the shield is back on.
                    if (shieldLoop == null || shieldLoop.isStopped()) {
                        shieldLoop = new ShieldLoop(player);
                        Minecraft.getInstance().getSoundManager().play(shieldLoop);
                    }
                }
            }
        });
        if (glitchTime > 0) {
            glitchTime--;
        }
    }

    /** The vanilla HUD layers an android's HUD may replace. */
    public enum VanillaLayer {
        HEALTH, FOOD, AIR, TAB_LIST
    }

    /**
     * Whether the vanilla layer is hidden for the local player. Only androids with the
     * hide-vanilla-HUD option lose any: health always, food and air only with the matching perk,
     * and the player list while the ability wheel (which shares its key) is open.
     */
    public static boolean hides(VanillaLayer layer) {
        ICapabilityAndroid android = hidingAndroid();
        if (android == null) {
            return false;
        }
        return switch (layer) {
            case HEALTH -> true;
            // Perks are looked up by name; a name missing from the registry makes hasPerk return
            // false.
            case FOOD -> hasPerk(android, "zero_calories");
            case AIR -> hasPerk(android, "oxygen");
            case TAB_LIST -> AbilityWheel.isOpen();
        };
    }

    /** While the ability wheel is open, the vanilla crosshair is hidden too. */
    @SubscribeEvent
    public static void hideCrosshair(final RenderGuiLayerEvent.Pre event) {
        // Cancels only the crosshair layer. hidingAndroid must be non-null, so the
        // hide-vanilla-HUD option is also required.
        if (event.getName().equals(VanillaGuiLayers.CROSSHAIR) && AbilityWheel.isOpen() && hidingAndroid() != null) {
            event.setCanceled(true);
        }
    }

    /**
     * Returns the android only when a player exists, the hide-vanilla-HUD option is on and the
     * attachment reports isAndroid. Otherwise it returns null, which callers read as "hide
     * nothing".
     */
    private static ICapabilityAndroid hidingAndroid() {
        Player player = Minecraft.getInstance().player;
        if (player == null || !GarneVexConfig.ANDROID_HIDE_VANILLA_HUD.get()) {
            return null;
        }
        ICapabilityAndroid android = AttachmentRegistry.android(player).orElse(null);
        return android != null && android.isAndroid() ? android : null;
    }

    /**
     * A name missing from PERKS counts as not owned, so no null is passed to the perk manager.
     */
    private static boolean hasPerk(ICapabilityAndroid android, String name) {
        IAndroidPerk perk = IAndroidPerk.PERKS.get(name);
        return perk != null && android.getPerkManager().hasPerk(perk);
    }

    /**
     * Draw order matters. Spectators get nothing. Turning replaces the whole HUD, even before
     * isAndroid is true. The cloak overlay goes underneath. Stats and tiles are swayed inside a
     * push/pop, so the offset does not reach the glitch overlay drawn last on top.
     */
    public static void render(final GuiGraphicsExtractor graphics, final DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        if (player == null || player.isSpectator()) {
            return;
        }
        ICapabilityAndroid android = AttachmentRegistry.android(player).orElse(null);
        if (android == null) {
            return;
        }
        if (android.isTurning()) {
            renderTransformation(graphics, minecraft, android);
            return;
        }
        if (!android.isAndroid()) {
            return;
        }
        if (android instanceof AndroidData data && data.cloakOn) {
            renderCloakOverlay(graphics);
        }
        // The sway offset comes from the partial tick; index 0 is applied to x and index 1 to y.
        float[] sway = HudStyle.sway(deltaTracker.getGameTimeDeltaPartialTick(false));
        graphics.pose().pushMatrix();
        graphics.pose().translate(sway[0], sway[1]);
        renderStats(graphics, minecraft, player);
        renderBionicStats(graphics, minecraft, player, android);
        graphics.pose().popMatrix();
        if (glitchTime > 0) {
            renderGlitch(graphics);
        }
    }

    private static void renderTransformation(GuiGraphicsExtractor graphics, Minecraft minecraft,
                                             ICapabilityAndroid android) {
        // Builds the text here when onTransformationStarted has not already built it.
        if (textTyping == null) {
            textTyping = buildTyping();
        }
        // Time counts up as turning time counts down. A turning time of 680 gives 0, and 200 gives
        // 480.
        int time = 680 - android.getTurningTime();
        textTyping.setTime(time);
        // Glitches on two ticks in every 40, where time % 40 is 1 or 2, such as 41, 42, 81 and 82.
        if (time % 40 > 0 && time % 40 < 3) {
            renderGlitch(graphics);
        }

        int cx = graphics.guiWidth() / 2;
        int cy = graphics.guiHeight() / 2 - 30;
        Font font = minecraft.font;
        int holo = ClientReferences.Colors.HOLO.getColor();

        String info = textTyping.getString();
        GuiCompat.drawShadow(graphics, font, info, cx - font.width(info) / 2, cy - 28, holo);

        graphics.pose().pushMatrix();
        graphics.pose().translate(cx, cy);
        // Turns 10 degrees backwards per game tick. The modulo 36 keeps the angle between 0 and
        // -350, so one full turn takes 36 ticks.
        graphics.pose().rotate((float) Math.toRadians(-(minecraft.level.getGameTime() % 36L) * 10L));
        // Shifts by half of the 32 px size, so the spinner is centred on the rotation point.
        graphics.pose().translate(-16, -16);
        GuiCompat.bindTexture(SPINNER);
        GuiCompat.setColor(0.6627451f, 0.8862745f, 0.9843137f, 1.0f);
        GuiCompat.blit(graphics, 0, 0, 32, 32, 0, 0, 64, 64, 64, 64);
        GuiCompat.resetColor();
        graphics.pose().popMatrix();

        // Progress is rounded to whole percent; 0.427 shows as 43%.
        String percent = Math.round(textTyping.getPercent() * 100) + "%";
        GuiCompat.drawShadow(graphics, font, percent, cx - font.width(percent) / 2, cy - 3, holo);
    }

    /**
     * Places a 186 by 40 panel at the configured position and draws a header bar. Then three icon
     * cells are laid out left to right, each advancing x by the width iconWithPercent returns.
     */
    private static void renderStats(GuiGraphicsExtractor graphics, Minecraft minecraft, Player player) {
        final int width = 186;
        final int height = 40;
        int[] origin = HudStyle.origin(GarneVexConfig.ANDROID_HUD_STATS_POSITION.get(), width, height,
                graphics.guiWidth(), graphics.guiHeight());
        int x = origin[0] + 12;
        int y = origin[1] + 12;

        GuiCompat.bindTexture(BG_ELEMENT);
        GuiCompat.setColor(HudStyle.r(), HudStyle.g(), HudStyle.b(), 0.5f * HudStyle.opacity());
        GuiCompat.blit(graphics, x, y, 0.0f, 0.0f, 174, 11, 174, 11);
        GuiCompat.resetColor();
        y += 10;
        x += 5;

        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        // Divides by base max health, with a fallback of 20 when the attribute is missing. 15 of
        // 20 gives 0.75. The ratio can exceed 1.0 when modifiers raise max health above base.
        double health = player.getHealth() / (maxHealth == null ? 20.0 : maxHealth.getBaseValue());
        AndroidEnergy energy = AttachmentRegistry.androidEnergy(player).orElse(null);
        // Creative shows full. A missing energy attachment or zero capacity shows 0 rather than
        // dividing by zero.
        double battery = player.isCreative() ? 1.0
                : (energy != null && energy.getMaxEnergyStored() > 0)
                ? (double) energy.getEnergyStored() / energy.getMaxEnergyStored() : 0.0;
        AttributeInstance speedAttr = player.getAttribute(Attributes.MOVEMENT_SPEED);
        // Current speed over base speed, or 1.0 when the attribute is missing or its base is 0. A
        // value of 0.13 on a base of 0.1 gives 1.3, shown as 130% in the plain HUD colour.
        double speed = (speedAttr == null || speedAttr.getBaseValue() == 0.0) ? 1.0
                : speedAttr.getValue() / speedAttr.getBaseValue();

        Font font = minecraft.font;
        x += iconWithPercent(graphics, font, ICON_HEALTH, 18, health, x, y, 0, true);
        // The battery texture is 16 px where the others are 18. The last argument nudges each icon
        // up or down by one pixel.
        x += iconWithPercent(graphics, font, ICON_BATTERY, 16, battery, x, y, -1, true);
        iconWithPercent(graphics, font, ICON_PERSON, 18, speed, x, y, 1, false);
    }

    /**
     * Formats the amount as a percent in the default locale. Only the colour uses the clamped
     * amount, fading from red at 0 to the HUD colour at 1. Returns the cell width: 16 icon + 2 gap
     * + text + 6 spacing, so "75%" at 17 px wide returns 41.
     */
    private static int iconWithPercent(GuiGraphicsExtractor graphics, Font font, Identifier icon, int iconSize,
                                       double amount, int x, int y, int iconOffsetY, boolean lerp) {
        String info = NumberFormat.getPercentInstance().format(amount);
        int color = lerp
                ? lerpColor(ClientReferences.Colors.HOLO_RED.getColor(), HudStyle.color(),
                (float) Mth.clamp(amount, 0.0, 1.0))
                : HudStyle.color();
        int infoWidth = font.width(info);
        final int size = 16;
        // The background spans the icon, the gap and the text, plus 2 px of padding on the right.
        drawBackground(graphics, x, y - 1, x + size + 2 + infoWidth + 2, y + size + 1);
        GuiCompat.bindTexture(icon);
        // The packed RGB is split into 0 to 1 channels for the tint; the alpha comes from the HUD
        // opacity instead.
        GuiCompat.setColor(((color >> 16) & 0xFF) / 255.0f, ((color >> 8) & 0xFF) / 255.0f,
                (color & 0xFF) / 255.0f, HudStyle.opacity());
        GuiCompat.blit(graphics, x, y + iconOffsetY, size, size, 0, 0, iconSize, iconSize, iconSize, iconSize);
        GuiCompat.resetColor();
        // Centres the text vertically against the 16 px icon.
        GuiCompat.drawShadow(graphics, font, info, x + size + 2, y + size / 2 - font.lineHeight / 2 + 1,
                HudStyle.argb(color, 1.0f));
        return size + 2 + infoWidth + 6;
    }

    /**
     * Counts tiles first so the panel height, and therefore the configured placement, covers every
     * row. Parts and then perks are drawn in one running count that wraps every seven tiles.
     */
    private static void renderBionicStats(GuiGraphicsExtractor graphics, Minecraft minecraft, Player player,
                                          ICapabilityAndroid android) {
        final int tileSize = 22;
        final int tileStep = 24;
        final int tilesPerRow = 7;

        int total = 0;
        for (int i = 0; i < android.getParts().getContainerSize(); i++) {
            if (!android.getParts().getItem(i).isEmpty()) total++;
        }
        for (IAndroidPerk perk : IAndroidPerk.PERKS.values()) {
            int level = android.getPerkManager().getLevel(perk);
            if (level > 0 && perk.showOnPlayerHUD(android, level)) total++;
        }

        // Ceiling division with a minimum of one row: 0 or 7 tiles give 1 row, 8 give 2. The
        // height is then 22 + rows × 24 + 2.
        int rows = Math.max(1, (total + tilesPerRow - 1) / tilesPerRow);
        final int height = tileSize + rows * tileStep + 2;
        final int width = 196;
        int[] origin = HudStyle.origin(GarneVexConfig.ANDROID_HUD_TILES_POSITION.get(), width, height,
                graphics.guiWidth(), graphics.guiHeight());
        int left = origin[0] + 12;
        int top = origin[1] + tileSize;
        int count = 0;

        GuiCompat.bindTexture(BG_ELEMENT);
        GuiCompat.setColor(HudStyle.r(), HudStyle.g(), HudStyle.b(), 0.5f * HudStyle.opacity());
        GuiCompat.blit(graphics, left - 2, origin[1] + 10, 0.0f, 0.0f, 174, 11, 174, 11);
        GuiCompat.resetColor();

        for (int i = 0; i < android.getParts().getContainerSize(); i++) {
            ItemStack stack = android.getParts().getItem(i);
            if (stack.isEmpty()) continue;
            // The column is count mod 7 and the row is count div 7; count 9 lands in column 2, row
            // 1.
            int x = left + tileStep * (count % tilesPerRow);
            int y = top + tileStep * (count / tilesPerRow);
            drawTileFrame(graphics, x, y, HudStyle.color(), false, minecraft);
            graphics.item(stack, x + 3, y + 3);
            count++;
        }

        // A sorted copy gives a stable tile order. The counting loop above may iterate unsorted
        // because only the total matters there.
        List<IAndroidPerk> perks = new ArrayList<>(IAndroidPerk.PERKS.values());
        perks.sort(Comparator.comparing(IAndroidPerk::getName));
        for (IAndroidPerk perk : perks) {
            int level = android.getPerkManager().getLevel(perk);
            // Must match the counting filter above, or the panel height would not fit the tiles
            // drawn.
            if (level <= 0 || !perk.showOnPlayerHUD(android, level)) continue;

            int x = left + tileStep * (count % tilesPerRow);
            int y = top + tileStep * (count / tilesPerRow);
            boolean usable = perk.isHudUsable(android, level);
            int color = usable ? HudStyle.color() : ClientReferences.Colors.HOLO_RED.getColor();
            // Unusable perks are drawn in red, and the animated frame is used only when the perk
            // is both usable and active.
            drawTileFrame(graphics, x, y, color, usable && perk.isHudActive(android, level), minecraft);

            GuiCompat.bindTexture(perk.getIcon());
            GuiCompat.setColor(((color >> 16) & 0xFF) / 255.0f, ((color >> 8) & 0xFF) / 255.0f,
                    (color & 0xFF) / 255.0f, HudStyle.opacity());
            GuiCompat.blit(graphics, x + 2, y + 2, 18, 18, 0, 0, 18, 18, 18, 18);
            GuiCompat.resetColor();

            int delay = perk.getHudDelay(android, level);
            if (delay > 0) {
                // The delay is rounded up from ticks to whole seconds and drawn at the tile's
                // bottom-right corner. 20 ticks gives 1s and 21 gives 2s.
                String text = (int) Math.ceil(delay / 20.0f) + "s";
                GuiCompat.drawShadow(graphics, minecraft.font, text,
                        x + tileSize - minecraft.font.width(text), y + tileSize - minecraft.font.lineHeight,
                        HudStyle.argb(HudStyle.color(), 1.0f));
            }
            count++;
        }
    }

    /**
     * The configured opacity, clamped to 0 to 1, becomes the alpha of plain black; 0.5 gives 128.
     * Nothing is filled at 0.
     */
    private static void drawBackground(GuiGraphicsExtractor graphics, int x0, int y0, int x1, int y1) {
        int alpha = (int) Math.round(Mth.clamp(GarneVexConfig.ANDROID_HUD_BACKGROUND_OPACITY.get(), 0.0, 1.0) * 255.0);
        if (alpha > 0) {
            graphics.fill(x0, y0, x1, y1, alpha << 24);
        }
    }

    /**
     * Draws a black backing at the configured background opacity, then the frame tinted at 60% of
     * the HUD opacity.
     */
    private static void drawTileFrame(GuiGraphicsExtractor graphics, int x, int y, int color, boolean active,
                                      Minecraft minecraft) {
        int alpha = (int) Math.round(Mth.clamp(GarneVexConfig.ANDROID_HUD_BACKGROUND_OPACITY.get(), 0.0, 1.0) * 255.0);
        if (alpha > 0) {
            GuiCompat.bindTexture(TILE_BG_BLACK);
            GuiCompat.setColor(0f, 0f, 0f, alpha / 255.0f);
            GuiCompat.blit(graphics, x, y, 22, 22, 0, 0, 22, 22, 22, 22);
            GuiCompat.resetColor();
        }
        GuiCompat.setColor(((color >> 16) & 0xFF) / 255.0f, ((color >> 8) & 0xFF) / 255.0f,
                (color & 0xFF) / 255.0f, 0.6f * HudStyle.opacity());
        if (active) {
            // Advances one frame every 5 ticks through four frames stacked in a 22 by 88 texture.
            // Game time 37 gives frame 3, which is v offset 66.
            int frame = (int) ((minecraft.level.getGameTime() / 5L) % 4L);
            GuiCompat.bindTexture(TILE_BG_ACTIVE);
            GuiCompat.blit(graphics, x, y, 22, 22, 0, frame * 22, 22, 22, 22, 22 * 4);
        } else {
            GuiCompat.bindTexture(TILE_BG);
            GuiCompat.blit(graphics, x, y, 22, 22, 0, 0, 22, 22, 22, 22);
        }
        GuiCompat.resetColor();
    }

    private static void renderCloakOverlay(GuiGraphicsExtractor graphics) {
        GuiCompat.bindTexture(CLOAK_OVERLAY);
        GuiCompat.setColor(1f, 1f, 1f, 1f);
        // Stretches the whole 128 by 128 texture over the full GUI size.
        GuiCompat.blit(graphics, 0, 0, graphics.guiWidth(), graphics.guiHeight(), 0, 0, 128, 128, 128, 128);
        GuiCompat.resetColor();
    }

    private static void renderGlitch(GuiGraphicsExtractor graphics) {
        int w = graphics.guiWidth();
        int h = graphics.guiHeight();
        // Gaussian offsets are wrapped into the 1280 by 720 texture with floorMod, so negatives
        // stay in range; u = -300 becomes 980.
        float u = (float) (RANDOM.nextGaussian() * 0.5 * 1280);
        float v = (float) (RANDOM.nextGaussian() * 0.5 * 720);
        GuiCompat.bindTexture(GLITCH);
        GuiCompat.setColor(1f, 1f, 1f, 0.35f);
        GuiCompat.blit(graphics, 0, 0, w, h, Math.floorMod((int) u, 1280), Math.floorMod((int) v, 720),
                1280, 720, 1280, 720);
        GuiCompat.resetColor();
    }

    /**
     * Interpolates each channel linearly, truncating the result, and forces full alpha. Going from
     * 255 to 0 at t = 0.5 gives 127.
     */
    private static int lerpColor(int from, int to, float t) {
        int r = (int) Mth.lerp(t, (from >> 16) & 0xFF, (to >> 16) & 0xFF);
        int g = (int) Mth.lerp(t, (from >> 8) & 0xFF, (to >> 8) & 0xFF);
        int b = (int) Mth.lerp(t, from & 0xFF, to & 0xFF);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Non-looping music that is relative to the listener, placed at 0,0,0 with no attenuation, so
     * it does not fade with distance.
     */
    private static final class TransformationMusic extends AbstractTickableSoundInstance {
        private final Player player;
        private int ticks = 0;

        TransformationMusic(Player player) {
            super(SoundRegistry.MUSIC_TRANSFORMATION.get(), SoundSource.MUSIC, RandomSource.create());
            this.player = player;
            this.looping = false;
            this.relative = true;
            this.attenuation = Attenuation.NONE;
            this.x = 0.0;
            this.y = 0.0;
            this.z = 0.0;
        }

        @Override
        public void tick() {
            ticks++;
            // A removed player ends the music at once.
            if (player.isRemoved()) {
                stop();
                return;
            }
            boolean stillTurning = AttachmentRegistry.android(player)
                    .map(a -> a.isTurning() || a.isAndroid())
                    .orElse(false);
            // During the first 20 ticks the music is never stopped, even if the player does not
            // yet report turning. After that it keeps playing while the player is turning or
            // already an android, until the track ends.
            if (!stillTurning && ticks > 20) {
                stop();
            }
        }
    }

    /**
     * Looping shield sound at a random volume between 0.3 and 0.5, set once per instance. Like the
     * music, it is relative to the listener with no attenuation.
     */
    private static final class ShieldLoop extends AbstractTickableSoundInstance {
        private final Player player;

        ShieldLoop(Player player) {
            super(SoundRegistry.SHIELD_LOOP.get(), SoundSource.PLAYERS, RandomSource.create());
            this.player = player;
            this.looping = true;
            this.volume = 0.3f + player.getRandom().nextFloat() * 0.2f;
            this.relative = true;
            this.attenuation = Attenuation.NONE;
            this.x = 0.0;
            this.y = 0.0;
            this.z = 0.0;
        }

        @Override
        public void tick() {
            // Stops as soon as the player is removed, the shield is off or the player is no longer
            // an android. onClientTick then starts a new instance when the shield comes back.
            boolean on = !player.isRemoved()
                    && AttachmentRegistry.android(player)
                    .map(a -> a instanceof AndroidData d && d.shieldOn && a.isAndroid())
                    .orElse(false);
            if (!on) {
                stop();
            }
        }
    }
}
