/*
 * Draws the full-screen holographic star map for a star map block's container. Behind it sits a
 * picture-in-picture map render, and on top sit a scrollable list of quadrants, stars or planets
 * chosen by the tile's zoom level, the page buttons, an info panel and the player's flights. Each
 * frame rebuilds the list from the client galaxy and the tile, and records clickable "bring"
 * rectangles in sendLines. mouseClicked hit-tests those rectangles and repeats the drawing
 * geometry, then sends zoom, destination or travel packets to the server. The screen never changes
 * zoom itself; it reads the tile's zoom back on later frames, tracking changes through lastZoom.
 */
package garnevex.client.screen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import garnevex.client.ClientReferences.Colors;
import garnevex.client.screen.starmap.StarMapPipState;
import garnevex.common.inventory.InventoryStarMap;
import garnevex.common.item.ItemStarmapBuildable;
import garnevex.common.starmap.GalacticPosition;
import garnevex.common.starmap.Galaxy;
import garnevex.common.starmap.GalaxyClient;
import garnevex.common.starmap.GalaxyServer;
import garnevex.common.starmap.Planet;
import garnevex.common.starmap.Quadrant;
import garnevex.common.starmap.SpaceBody;
import garnevex.common.starmap.Star;
import garnevex.common.starmap.TravelEvent;
import garnevex.common.tile.TileStarMap;
import garnevex.core.inventory.slot.SlotContainer;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.serverbound.starmap.PacketStarMapClientCommands;
import garnevex.core.packet.type.serverbound.starmap.PacketStarMapTravel;
import garnevex.core.utils.UtilsText;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Container screen with a 176 by 186 image size, though drawing covers the whole window and uses
 * leftPos and topPos only for slot placement.
 */
public class ScreenStarMap extends AbstractContainerScreen<InventoryStarMap> {
    private static final Identifier ENTRY = tex("holo_list_entry.png");
    private static final Identifier ENTRY_FLIPPED = tex("holo_list_entry_flipped.png");
    private static final Identifier ENTRY_MIDDLE = tex("holo_list_entry_middle.png");
    private static final Identifier ENTRY_CIRCLE = tex("holo_list_entry_circle.png");
    private static final Identifier PAGE_BUTTON = tex("page_button.png");
    /**
     * Page icons, their pixel sizes and their translation keys are parallel arrays indexed by zoom
     * level, from galaxy at 0 to planet at 3.
     */
    private static final Identifier[] PAGE_ICONS = {tex("page_icon_galaxy.png"), tex("page_icon_quadrant.png"), tex("page_icon_star.png"), tex("page_icon_planet.png")};
    private static final int[][] PAGE_ICON_SIZES = {{11, 11}, {9, 9}, {12, 12}, {16, 16}};
    private static final String[] PAGE_NAMES = {"galaxy", "quadrant", "star", "planet"};
    private static final Identifier ICON_STATS = tex("icon_stats.png");
    private static final Identifier ICON_FACTORY = tex("factory.png");
    private static final Identifier ICON_HOLO_FACTORY = tex("holo_factory.png");
    private static final Identifier ICON_SMILE = tex("smile.png");
    private static final Identifier ICON_POPULATION = tex("sort_random.png");
    private static final Identifier ICON_BATTERY = tex("battery.png");
    private static final Identifier ICON_HOME = tex("home_icon.png");
    private static final Identifier ICON_SHUTTLE = tex("icon_shuttle.png");
    private static final Identifier ICON_ATTACK = tex("icon_attack.png");
    private static final Identifier CLOSE = tex("close_button.png");
    private static final Identifier BACKGROUND = tex("star_map.png");
    private static final Identifier SLOT = tex("slot_holo_with_bg.png");
    private static final Identifier ICON_SEARCH = tex("icon_search.png");
    private static final Identifier ICON_TRAVEL = tex("travel_icon.png");
    private static final Identifier ICON_SIZE = tex("icon_size.png");
    private static final Identifier ICON_STAR = tex("page_icon_star.png");
    private static final Identifier ICON_PLANET = tex("page_icon_planet.png");

    /**
     * List layout: each row is 32 pixels tall and placed 38 pixels below the previous one, leaving
     * a 6 pixel gap. ENTRY_W of 192 is the 128 pixel body plus two 32 pixel button cells.
     */
    private static final int LIST_X = 16;
    private static final int LIST_Y = 16;
    private static final int ENTRY_W = 192;
    private static final int ENTRY_H = 32;
    private static final int ENTRY_STEP = 38;

    /**
     * Every texture lives under the garnevex namespace in textures/gui/starmap, so only the file
     * name is passed.
     */
    private static Identifier tex(String name) {
        return Identifier.fromNamespaceAndPath("garnevex", "textures/gui/starmap/" + name);
    }

    /**
     * Index of the first visible list row, clamped to between 0 and entry count minus visible rows
     * wherever it is set.
     */
    private int scroll;
    /**
     * When set at zoom 3, the build and fleet listing replaces the planet panel and the build
     * slots are hidden.
     */
    private boolean statsPage;
    /**
     * One array per clickable "bring" label: x, y, width, height, ship id, quadrant id, star id
     * and planet id. The draw pass fills it and mouseClicked reads it, so clicks test last frame's
     * layout.
     */
    private final java.util.List<int[]> sendLines = new java.util.ArrayList<>();

    public ScreenStarMap(InventoryStarMap menu, Inventory playerinventory, Component title) {
        super(menu, playerinventory, title, 176, 186);
    }

    @Override
    protected void init() {
        super.init();
        // The image is pinned to the bottom-left corner, so the container slots sit there whatever
        // the window size.
        leftPos = 0;
        topPos = height - this.imageHeight;
        // Container slots are switched on when the screen opens; the menu's hideBuildSlots flag is
        // updated separately each frame.
        for (Slot slot : menu.slots) {
            if (slot instanceof SlotContainer sc) {
                sc.setActive(true);
            }
        }
    }

    private TileStarMap map() {
        return menu.getTile();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // An opaque black fill goes first, then the map render, then the nine-sliced frame
        // stretched over the whole window, so later layers draw over the map.
        graphics.fill(0, 0, width, height, 0xFF000000);

        TileStarMap map = map();
        if (map != null) {
            graphics.submitPictureInPictureRenderState(new StarMapPipState(map, partialTick, 0, 0, width, height));
        }
        nineSlice(graphics, BACKGROUND, 0, 0, width, height, 213, 34, 42, 94, 0, 0, 255, 141, 255, 141, 0xFFFFFFFF);

        int holo = Colors.HOLO.getColor();
        // Each colour channel of HOLO is divided by 3, and by 2 on the next line, with alpha
        // forced opaque; for example 0x30C0FF becomes 0x104055 for the dark shade.
        int holoDark = 0xFF000000 | (((holo >> 16) & 0xFF) / 3) << 16 | (((holo >> 8) & 0xFF) / 3) << 8 | ((holo & 0xFF) / 3);
        int holoMedium = 0xFF000000 | (((holo >> 16) & 0xFF) / 2) << 16 | (((holo >> 8) & 0xFF) / 2) << 8 | ((holo & 0xFF) / 2);

        for (Slot slot : menu.slots) {
            if (!slot.isActive() || !(slot.container instanceof Inventory)) {
                continue;
            }
            // Player slots with container index below 9, the hotbar, get the brighter shade; the
            // rest of the player inventory gets the dark one.
            int color = slot.getContainerSlot() < 9 ? holoMedium : holoDark;
            graphics.blit(RenderPipelines.GUI_TEXTURED, SLOT, leftPos + slot.x - 1, topPos + slot.y - 1, 0, 0, 18, 18, 18, 18, 18, 18, color);
        }
        // Non-player slots are drawn after the player slots, with their own frame and placeholder
        // icons.
        drawSlotBackgrounds(graphics);
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int xm, int ym) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // Cleared before any drawing so that only rectangles drawn this frame stay clickable;
        // drawTravel refills the list when the stats page shows.
        sendLines.clear();

        TileStarMap map = map();
        if (map == null) {
            return;
        }
        // The stats page exists only at zoom 3, so changing to any other zoom drops it. The menu is
        // told each frame whether build slots are hidden.
        if (map.getZoomLevel() != 3 && map.getZoomLevel() != lastZoom) {
            statsPage = false;
        }
        menu.hideBuildSlots = statsPage && map.getZoomLevel() == 3;

        // The entry list is rebuilt from the live galaxy every frame, so it follows server updates
        // without caching.
        List<Entry> entries = entries(map);
        int visible = visibleRows();
        // This must run after the stats-page check above, which compares against the old lastZoom.
        // On a zoom change the selected row is centred: with 20 entries, 5 visible rows and the
        // selection at 12, scroll becomes min(15, 12 - 2) = 10.
        if (map.getZoomLevel() != lastZoom) {
            lastZoom = map.getZoomLevel();
            int selected = 0;
            // If several entries are marked selected, the last one wins.
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).selected()) {
                    selected = i;
                }
            }
            scroll = Math.max(0, Math.min(Math.max(0, entries.size() - visible), selected - visible / 2));
        }

        for (int i = 0; i < visible && scroll + i < entries.size(); i++) {
            drawEntry(graphics, entries.get(scroll + i), LIST_X, LIST_Y + i * ENTRY_STEP, mouseX, mouseY);
        }

        drawPageButtons(graphics, map, mouseX, mouseY);

        // The close button's hover area is the same 10 by 10 rectangle that mouseClicked tests;
        // hovering shifts the texture u from 0 to 9 to show the lit half.
        boolean overClose = in(mouseX, mouseY, width / 2 - 5, 6, 10, 10);
        graphics.blit(RenderPipelines.GUI_TEXTURED, CLOSE, width / 2 - 4, 7, overClose ? 9 : 0, 0, 9, 9, 9, 9, 18, 9, 0xFFFFFFFF);

        drawInfo(graphics, map);
        drawFlights(graphics, map);
    }

    /**
     * Rows that fit below LIST_Y with 132 pixels reserved, never fewer than one; a window 360 high
     * gives (360 - 132) / 38 = 6 rows.
     */
    private int visibleRows() {
        return Math.max(1, (height - 132) / ENTRY_STEP);
    }

    /**
     * Draws one row: the 128 pixel body, then search and travel cells at x+128 and x+160 when the
     * row is selected, then round badges to the right of those.
     */
    private void drawEntry(GuiGraphicsExtractor graphics, Entry entry, int x, int y, int mouseX, int mouseY) {
        int color = entry.color();
        // Unselected rows are dimmed to 30 percent brightness for the name and 25 percent for the
        // body.
        float multiply = entry.selected() ? 1F : 0.3F;
        nineSlice(graphics, ENTRY, x, y, 128, ENTRY_H, 18, 12, 15, 15, 0, 0, 32, 32, 32, 32, argb(color, entry.selected() ? 0.75F : 0.25F));
        if (entry.selected()) {
            boolean overSearch = in(mouseX, mouseY, x + ENTRY_W - ENTRY_H*2, y, ENTRY_H, ENTRY_H);
            boolean overTravel = in(mouseX, mouseY, x + ENTRY_W - ENTRY_H, y, ENTRY_H, ENTRY_H);
            if (entry.canView()) {
                nineSlice(graphics, ENTRY_MIDDLE, x + ENTRY_W - ENTRY_H*2, y, ENTRY_H, ENTRY_H, 15, 15, 15, 15, overSearch ? ENTRY_H : 0, 0, ENTRY_H, ENTRY_H, 96, 32, argb(color, 0.75F));
                icon(graphics, ICON_SEARCH, x + ENTRY_W - ENTRY_H*2 + 8, y + 8, 16, 16, argb(color, overSearch ? 1F : 0.5F));
            }
            if (entry.canTravel()) {
                nineSlice(graphics, ENTRY_FLIPPED, x + ENTRY_W - ENTRY_H, y, ENTRY_H, ENTRY_H, 12, 18, 15, 15, 0, 0, 32, 32, 32, 32, argb(color, 0.75F));
                icon(graphics, ICON_TRAVEL, x + ENTRY_W - ENTRY_H + 6, y + 5, 18, 18, argb(color, overTravel ? 1F : 0.5F));
            }
        }
        graphics.text(font, entry.name(), x + 16, y + 10, argb(color, multiply), false);

        // Badges start after the body plus whichever button cells were drawn; a selected row with
        // both buttons starts at x+192, and an unselected row starts at x+128.
        int cx = x + 128 + (entry.selected() ? (entry.canView() ? ENTRY_H : 0) + (entry.canTravel() ? ENTRY_H : 0) : 0);
        int iconColor = argb(color, entry.selected() ? 0.8F : 0.3F);
        if (entry.home()) {
            nineSlice(graphics, ENTRY_CIRCLE, cx, y, 32, 32, 15, 15, 15, 15, 0, 0, 32, 32, 32, 32, iconColor);
            icon(graphics, ICON_HOME, cx + 9, y + 9, 14, 14, iconColor);
            cx += ENTRY_H;
        }
        // The shuttle badge shows the number of the player's ships there, printed at the badge's
        // lower right.
        if (entry.ships() > 0) {
            nineSlice(graphics, ENTRY_CIRCLE, cx, y, 32, 32, 15, 15, 15, 15, 0, 0, 32, 32, 32, 32, iconColor);
            icon(graphics, ICON_SHUTTLE, cx + 8, y + 8, 16, 16, iconColor);
            graphics.text(font, String.valueOf(entry.ships()), cx + 22, y + 22, argb(color, 1), true);
            cx += ENTRY_H;
        }
        // A negative npcs value, used for planets, draws only the attack icon; a positive value
        // from quadrants and stars also prints the count.
        if (entry.npcs() != 0) {
            int npcColor = argb(entry.npcColor(), entry.selected() ? 0.9F : 0.6F);
            nineSlice(graphics, ENTRY_CIRCLE, cx, y, 32, 32, 15, 15, 15, 15, 0, 0, 32, 32, 32, 32, npcColor);
            icon(graphics, ICON_ATTACK, cx + 7, y + 7, 18, 18, npcColor);
            if (entry.npcs() > 0) {
                graphics.text(font, String.valueOf(entry.npcs()), cx + 22, y + 22, argb(entry.npcColor(), 1), true);
            }
        }
    }

    /**
     * One 24 pixel button per zoom level from 0 to the tile's maximum, each 26 pixels below the
     * last, starting at y 33.
     */
    private void drawPageButtons(GuiGraphicsExtractor graphics, TileStarMap map, int mouseX, int mouseY) {
        int x = width - 34;

        for (int i = 0; i <= map.getMaxZoom(); i++) {
            int y = 33 + i * 26;
            boolean over = in(mouseX, mouseY, x, y, 24, 24);
            boolean active = map.getZoomLevel() == i && !statsPage;
            // The lit half of the texture, at u 24, is used when the button is active or hovered.
            graphics.blit(RenderPipelines.GUI_TEXTURED, PAGE_BUTTON, x, y, !active && !over ? 0 : 24, 0, 24, 24, 24, 24, 48, 24, 0xFFFFFFFF);
            int[] size = PAGE_ICON_SIZES[i];
            icon(graphics, PAGE_ICONS[i], x + 12 - size[0] / 2, y + 12 - size[1] / 2, size[0], size[1], 0xFF000000 | Colors.HOLO.getColor());
            if (over) {
                graphics.setTooltipForNextFrame(UtilsText.gui("starmap.page." + PAGE_NAMES[i]), mouseX, mouseY);
            }
        }

        // y 137 equals 33 + 4 * 26, so the stats button takes the slot just below the zoom 3
        // button.
        if (hasStatsPage(map)) {
            int y = 137;
            boolean over = in(mouseX, mouseY, x, y, 24, 24);
            graphics.blit(RenderPipelines.GUI_TEXTURED, PAGE_BUTTON, x, y, !statsPage && !over ? 0 : 24, 0, 24, 24, 24, 24, 48, 24, 0xFFFFFFFF);
            icon(graphics, ICON_STATS, x + 4, y + 4, 16, 16, 0xFF000000 | Colors.MATTER.getColor());
            if (over) {
                graphics.setTooltipForNextFrame(UtilsText.gui("starmap.page.planet_stats"), mouseX, mouseY);
            }
        }
    }

    /**
     * A stats page exists only for maps whose maximum zoom reaches the planet level, 3.
     */
    private static boolean hasStatsPage(TileStarMap map) {
        return map.getMaxZoom() == 3;
    }

    /**
     * Counts the buttons drawn, so the flight list can start below them; a max zoom of 3 gives 5
     * buttons and a flight list at y 33 + 130 + 8 = 171.
     */
    private int pageButtonCount(TileStarMap map) {
        return map.getMaxZoom() + 1 + (hasStatsPage(map) ? 1 : 0);
    }

    /**
     * Lists every travel event whose ship belongs to the player, right-aligned at width - 40 under
     * the page buttons. Each event takes two lines: the route, then progress and time left.
     */
    private void drawFlights(GuiGraphicsExtractor graphics, TileStarMap map) {
        Galaxy galaxy = GalaxyClient.getGalaxy();
        LocalPlayer player = minecraft.player;
        if (galaxy == null || player == null || minecraft.level == null) {
            return;
        }
        long time = minecraft.level.getGameTime();
        List<Component> lines = new ArrayList<>();
        for (TravelEvent travel : galaxy.getTravelEvents()) {
            Planet from = galaxy.getPlanet(travel.getFrom());
            Planet to = galaxy.getPlanet(travel.getTo());
            UUID owner = ItemStarmapBuildable.getOwner(travel.getShip());
            // A ship stack without an owner tag is credited to the owner of the planet it left.
            // Events whose end planet is unknown on the client are skipped.
            if (from == null || to == null || !player.getUUID().equals(owner != null ? owner : from.getOwnerUUID())) {
                continue;
            }
            // Remaining ticks are turned into seconds, rounding up; 1230 ticks gives 61.5, so 62,
            // shown as "1:02".
            int seconds = (int) Math.max(0, Math.ceil(travel.getTimeRemaining(time) / 20.0D));
            lines.add(travel.getShip().getHoverName().copy()
                    .append(" ").append(GalaxyClient.name(from.getSpaceBodyName(), GalaxyClient.canSeePlanetInfo(from, player)))
                    .append(" > ").append(GalaxyClient.name(to.getSpaceBodyName(), GalaxyClient.canSeePlanetInfo(to, player))));
            lines.add(Component.literal("  " + Math.round(travel.getPercent(time) * 100.0) + "%  " + String.format("%d:%02d", seconds / 60, seconds % 60)));
        }
        if (lines.isEmpty()) {
            return;
        }

        int right = width - 40;
        int y = 33 + pageButtonCount(map) * 26 + 8;
        Component title = UtilsText.gui("starmap.in_flight");
        graphics.text(font, title, right - font.width(title), y, argb(Colors.HOLO.getColor(), 1F), false);
        y += 12;
        for (Component line : lines) {
            graphics.text(font, line, right - font.width(line), y, argb(Colors.HOLO.getColor(), 0.8F), false);
            y += 10;
        }
    }

    private void drawInfo(GuiGraphicsExtractor graphics, TileStarMap map) {
        Galaxy galaxy = GalaxyClient.getGalaxy();
        LocalPlayer player = minecraft.player;

        if (galaxy == null || player == null) {
            return;
        }

        // The info panel is anchored just right of the window centre and measured upward from 16
        // pixels above the bottom edge.
        int x = (int) (width / 1.9);
        int y = height - 16;
        int color = Colors.HOLO.getColor();

        switch (map.getZoomLevel()) {
            case 0 -> {
                int own = galaxy.getOwnedSystemCount(player.getUUID());
                int enemy = galaxy.getEnemySystemCount(player.getUUID());
                // Stars neither owned by the player nor counted as enemy are shown as neutral:
                // total stars minus own minus enemy.
                int[] counts = {own, enemy, galaxy.getStarCount() - own - enemy};
                int[] colors = {Colors.HOLO_GREEN.getColor(), Colors.HOLO_RED.getColor(), color};
                for (int i = 0; i < 3; i++) {
                    icon(graphics, ICON_STAR, x + i * 64, y - 30, 12, 12, argb(colors[i], 0.8F));
                    graphics.text(font, "x" + counts[i], x + i * 64 + 24, y - 23, argb(colors[i], 0.8F), false);
                }
            }
            case 1 -> {
                Star star = galaxy.getStar(map.getDestination());
                if (star != null) {
                    graphics.text(font, GalaxyClient.name(star.getSpaceBodyName(), GalaxyClient.canSeeStarInfo(star, player)), x, y - 52, argb(color, 0.8F), false);
                    graphics.text(font, UtilsText.gui("starmap.distance", map.getGalaxyPosition().distanceToLY(galaxy, new GalacticPosition(star))), x, y - 42, argb(color, 0.8F), false);
                    icon(graphics, ICON_PLANET, x + 8, y - 28, 16, 16, argb(color, 0.8F));
                    graphics.text(font, "x" + star.getPlanets().size(), x + 28, y - 21, argb(color, 0.8F), false);
                    icon(graphics, ICON_SIZE, x + 48, y - 28, 16, 16, argb(color, 0.8F));
                    graphics.text(font, Math.round(star.getSize() * 100) + "%", x + 68, y - 23, argb(color, 0.8F), false);
                }
            }
            case 2 -> {
                Planet planet = galaxy.getPlanet(map.getDestination());
                if (planet != null) {
                    int planetColor = planetColor(planet);
                    graphics.text(font, GalaxyClient.name(planet.getSpaceBodyName(), GalaxyClient.canSeePlanetInfo(planet, player)), x + 72, y - 42, argb(planetColor, 0.8F), false);
                    icon(graphics, ICON_SIZE, x + 72, y - 28, 16, 16, argb(planetColor, 0.8F));
                    graphics.text(font, Math.round(planet.getSize() * 100) + "%", x + 92, y - 23, argb(planetColor, 0.8F), false);
                    // Seeding with the planet seed makes the ten bars identical every frame for
                    // the same planet. Each height is 32 * (0.5g + 1) pixels with g Gaussian, so
                    // about 32 pixels on average, and negative heights are drawn as zero.
                    Random random = new Random(planet.getSeed());
                    double step = 6.4;
                    for (int i = 0; i < 10; i++) {
                        double h = 64 * (0.5 * random.nextGaussian() + 1) / 2;
                        int bx = x + (int) Math.round(step * i);
                        // The bars are spaced 6.4 pixels apart and are each round(6.4) - 1 = 5
                        // pixels wide, leaving a one pixel gap.
                        graphics.fill(bx, y - 10 - (int) Math.round(Math.max(0, h)), bx + (int) Math.round(step) - 1, y - 10, argb(color, 0.8F));
                    }
                }
            }
            // Zoom 3 and above show the planet name near the top, then either the stats listing or
            // the bottom panel.
            default -> {
                Planet planet = galaxy.getPlanet(map.getDestination());
                if (planet != null) {
                    int planetColor = planetColor(planet);
                    graphics.text(font, GalaxyClient.name(planet.getSpaceBodyName(), GalaxyClient.canSeePlanetInfo(planet, player)), width / 5, 35, argb(planetColor, 1F), false);
                    if (statsPage) {
                        drawPlanetBuilds(graphics, planet);
                    } else {
                        drawPlanetPanel(graphics, planet, x, y);
                    }
                }
            }
        }
    }

    /**
     * Writes a top-down text listing from y 60: the NPC owner label above it, buildings, fleet,
     * strength, ships in orbit, matter production, then the player's ships that could be brought
     * here.
     */
    private void drawPlanetBuilds(GuiGraphicsExtractor graphics, Planet planet) {
        int color = Colors.HOLO.getColor();
        int x = 16;
        int y = 60;
        if (planet.hasOwner() && GalaxyServer.isNpc(planet.getOwnerUUID())) {
            graphics.text(font, UtilsText.gui("starmap.npc." + GalaxyServer.npcKey(planet.getOwnerUUID())), x, y - 14, argb(planetColor(planet), 1F), false);
        }

        graphics.text(font, UtilsText.gui("starmap.buildings", planet.getBuildings().size(), planet.getBuildingSpaces()), x, y, argb(color, 1F), false);
        y += 11;
        for (ItemStack building : planet.getBuildings()) {
            graphics.text(font, building.getHoverName(), x + 8, y, argb(color, 0.6F), false);
            y += 10;
        }

        y += 4;
        graphics.text(font, UtilsText.gui("starmap.fleet", planet.getFleet().size(), planet.getFleetSpaces()), x, y, argb(color, 1F), false);
        y += 11;
        for (ItemStack ship : planet.getFleet()) {
            graphics.text(font, ship.getHoverName(), x + 8, y, argb(color, 0.6F), false);
            y += 10;
        }

        y += 4;
        graphics.text(font, UtilsText.gui("starmap.strength", planet.getAttack(), planet.getDefence()), x, y, argb(color, 1F), false);
        y += 11;
        if (!planet.getAttackers().isEmpty()) {
            graphics.text(font, UtilsText.gui("starmap.in_orbit", planet.getAttackers().size()), x, y, argb(Colors.HOLO_RED.getColor(), 1F), false);
            y += 11;
            for (ItemStack ship : planet.getAttackers()) {
                boolean mine = minecraft.player != null && minecraft.player.getUUID().equals(ItemStarmapBuildable.getOwner(ship));
                // Ships in orbit are green when their owner tag is the local player and red
                // otherwise, including stacks without an owner.
                graphics.text(font, ship.getHoverName(), x + 8, y, argb(mine ? Colors.HOLO_GREEN.getColor() : Colors.HOLO_RED.getColor(), 0.8F), false);
                y += 10;
            }
        }

        y += 4;
        // Matter production is printed to one decimal place and turns red when negative.
        graphics.text(font, UtilsText.gui("starmap.matter", String.format("%.1f", planet.getMatterProduction())), x, y, argb(planet.getMatterProduction() >= 0 ? color : Colors.HOLO_RED.getColor(), 1F), false);
        y += 11;
        drawTravel(graphics, planet, y + 6);
    }

    /**
     * Builds the bottom panel upward from y0 - 16, each row placed above the previous by
     * subtracting from y. Without planet info visibility only the size row is shown.
     */
    private void drawPlanetPanel(GuiGraphicsExtractor graphics, Planet planet, int x0, int y0) {
        LocalPlayer player = minecraft.player;
        int color = Colors.HOLO.getColor();
        int red = Colors.HOLO_RED.getColor();
        boolean canSee = player != null && GalaxyClient.canSeePlanetInfo(planet, player);

        int y = y0 - 16;
        int x = x0;
        if (canSee) {
            // The buildings and fleet counts turn red when the planet has none of them.
            int problem = planet.getBuildings().size() <= 0 ? red : color;
            icon(graphics, ICON_HOLO_FACTORY, x + 1, y + 1, 14, 14, argb(problem, 0.8F));
            String info = planet.getBuildings().size() + "/" + planet.getBuildingSpaces();
            x += 18;
            graphics.text(font, info, x, y + 6, argb(problem, 0.8F), false);
            x += font.width(info) + 8;

            problem = planet.getFleet().size() <= 0 ? red : color;
            icon(graphics, ICON_SHUTTLE, x, y, 16, 16, argb(problem, 0.8F));
            info = planet.getFleet().size() + "/" + planet.getFleetSpaces();
            x += 18;
            graphics.text(font, info, x, y + 6, argb(problem, 0.8F), false);
            x += font.width(info) + 8;
        }

        icon(graphics, ICON_SIZE, x, y, 16, 16, argb(color, 0.8F));
        graphics.text(font, Math.round(planet.getSize() * 100) + "%", x + 18, y + 6, argb(color, 0.8F), false);
        if (!canSee) {
            return;
        }

        x = x0 - 2;
        y -= 20;
        float happiness = planet.getHappiness();
        // Happiness is clamped to 0 to 1 only for colour blending, while the text shows the raw
        // value; happiness 0.5 gives a colour halfway between red and holo.
        float t = Math.max(0, Math.min(1, happiness));
        int problem = lerp(red, color, t);
        icon(graphics, ICON_SMILE, x, y, 16, 16, argb(problem, 0.8F));
        x += 18;
        String info = Math.round(happiness * 100) + "%";
        graphics.text(font, info, x, y + 6, argb(problem, 0.8F), false);
        x += font.width(info) + 4;
        icon(graphics, ICON_POPULATION, x, y, 16, 16, argb(color, 0.8F));
        graphics.text(font, String.format("%,d", planet.getPopulation()), x + 18, y + 6, argb(color, 0.8F), false);

        x = x0 - 3;
        y -= 20;
        int energy = planet.getPowerProduction();
        problem = energy < 0 ? red : color;
        icon(graphics, ICON_BATTERY, x, y, 16, 16, argb(problem, 0.8F));
        graphics.text(font, energy + "mFE", x + 18, y + 6, argb(problem, 0.8F), false);

        y -= 16;
        graphics.text(font, UtilsText.gui("starmap.attack_defence", planet.getAttack(), planet.getDefence()), x0, y + 6, argb(color, 0.8F), false);

        if (minecraft.level == null) {
            return;
        }
        y -= 22;
        // Only the first four planet inventory slots are checked. Each buildable stack adds a row
        // 18 pixels higher, and other stacks leave no gap.
        for (int i = 0; i < 4; i++) {
            ItemStack stack = planet.getInventory().get(i);
            if (stack.getItem() instanceof ItemStarmapBuildable item) {
                graphics.item(stack, x0, y);

                List<String> reasons = new ArrayList<>();
                Component status;
                int statusColor;
                // When building is refused, the first reason from canBuild is used as a
                // translation key, with a generic key if no reason was given.
                if (!planet.canBuild(item.getKind(), reasons)) {
                    status = Component.translatable(reasons.isEmpty() ? "gui.garnevex.starmap.cannot_build" : reasons.get(0));
                    statusColor = red;
                } else {
                    long start = ItemStarmapBuildable.getBuildStart(stack);
                    // A negative build start means nothing has elapsed, so the full length is
                    // shown. A length of 1200 ticks started 300 ticks ago leaves 900 ticks, which
                    // is 45 s, shown as "0:45".
                    long left = Math.max(0, item.getKind().buildLength() - (start < 0 ? 0 : minecraft.level.getGameTime() - start));
                    long seconds = left / 20;
                    status = stack.getHoverName().copy().append(String.format(" - %d:%02d", seconds / 60, seconds % 60));
                    statusColor = color;
                }
                graphics.text(font, status, x0 + 18, y + 5, argb(statusColor, 0.8F), false);
                y -= 18;
            }
        }
    }

    /**
     * Blends each RGB channel separately by t, truncating toward zero. The alpha byte is dropped,
     * so results must pass through argb before drawing.
     */
    private static int lerp(int from, int to, float t) {
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Frames each active non-player slot with a 22 pixel nine-slice that has a 3 pixel border.
     * Empty slots show a factory placeholder for container index 0 and 1 and a shuttle for later
     * ones.
     */
    private void drawSlotBackgrounds(GuiGraphicsExtractor graphics) {
        int holo = Colors.HOLO.getColor();
        int color = 0xFF000000 | (((holo >> 16) & 0xFF) / 2) << 16 | (((holo >> 8) & 0xFF) / 2) << 8 | ((holo & 0xFF) / 2);
        for (Slot slot : menu.slots) {
            if (slot.container instanceof Inventory || !slot.isActive()) {
                continue;
            }
            int sx = leftPos + slot.x - 3;
            int sy = topPos + slot.y - 3;
            nineSlice(graphics, SLOT, sx, sy, 22, 22, 3, 3, 3, 3, 0, 0, 18, 18, 18, 18, color);
            if (!slot.hasItem()) {
                icon(graphics, slot.getContainerSlot() < 2 ? ICON_FACTORY : ICON_SHUTTLE, sx + 3, sy + 3, 16, 16, color);
            }
        }
    }

    /**
     * Lists the player's ships on every other planet, as the fleet first and then orbiting
     * attackers. When the open planet can take a ship, each line gets a "bring" label whose
     * rectangle is recorded in sendLines.
     */
    private void drawTravel(GuiGraphicsExtractor graphics, Planet planet, int y) {
        sendLines.clear();
        TileStarMap map = map();
        Galaxy galaxy = GalaxyClient.getGalaxy();
        LocalPlayer player = minecraft.player;

        if (map == null || galaxy == null || player == null || minecraft.level == null) {
            return;
        }
        int color = Colors.HOLO.getColor();
        // The mouse position is not passed in here, so it is computed from the raw window
        // coordinates scaled to GUI size.
        int mx = (int) (minecraft.mouseHandler.xpos() * width / minecraft.getWindow().getScreenWidth());
        int my = (int) (minecraft.mouseHandler.ypos() * height / minecraft.getWindow().getScreenHeight());

        // Ship lines are listed even when the planet has no room, but then no "bring" label or
        // click target is made.
        boolean accepts = planet.canAddShip(player.getUUID());
        boolean header = false;
        for (Quadrant quadrant : galaxy.getQuadrants()) {
            for (Star star : quadrant.getStars()) {
                for (Planet at : star.getPlanets()) {
                    if (at == planet) {
                        continue;
                    }
                    int fleetSize = at.getFleet().size();
                    // One index walks the fleet and then the attackers; with a fleet of 3, index 4
                    // is attacker 1.
                    for (int i = 0; i < fleetSize + at.getAttackers().size(); i++) {
                        boolean orbiting = i >= fleetSize;
                        ItemStack ship = orbiting ? at.getAttackers().get(i - fleetSize) : at.getFleet().get(i);
                        // Fleet ships fall back to the planet owner when untagged, but orbiting
                        // ships count only through their own owner tag.
                        UUID owner = orbiting ? ItemStarmapBuildable.getOwner(ship) : shipOwner(ship, at);
                        if (!player.getUUID().equals(owner)) {
                            continue;
                        }
                        // The header and the no-space warning are written once, before the first
                        // matching ship.
                        if (!header) {
                            graphics.text(font, UtilsText.gui("starmap.your_ships"), LIST_X, y, argb(color, 1F), false);
                            y += 11;
                            if (!accepts) {
                                graphics.text(font, UtilsText.gui("starmap.no_ship_space"), LIST_X + 8, y, argb(Colors.HOLO_RED.getColor(), 0.6F), false);
                                y += 10;
                            }
                            header = true;
                        }

                        Component where = ship.getHoverName().copy()
                                .append(" (").append(UtilsText.gui(orbiting ? "starmap.orbiting" : "starmap.at", GalaxyClient.name(at.getSpaceBodyName(), GalaxyClient.canSeePlanetInfo(at, player)))).append(")");
                        graphics.text(font, where, LIST_X + 8, y, argb(color, 0.7F), false);
                        if (accepts) {
                            Component bring = UtilsText.gui("starmap.bring");
                            int bx = LIST_X + 8 + font.width(where) + 8;
                            int w = font.width(bring);
                            boolean over = in(mx, my, bx, y, w, 10);
                            graphics.text(font, bring, bx, y, over ? 0xFFFFFFFF : argb(Colors.HOLO_GREEN.getColor(), 0.9F), false);
                            // orbiting ships are addressed from 1000 upwards, fleet ships by their index
                            int shipID = orbiting ? 1000 + i - fleetSize : i;
                            // The element order must match what mouseClicked reads: rectangle in 0
                            // to 3, ship id in 4, position ids in 5 to 7.
                            sendLines.add(new int[]{bx, y, w, 10, shipID, quadrant.getId(), star.getId(), at.getId()});
                        }
                        y += 10;
                    }
                }
            }
        }

        if (header) {
            y += 4;
        }
    }

    @Override
    public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent event, boolean doubleClick) {
        TileStarMap map = map();
        double mx = event.x();
        double my = event.y();
        if (map != null && event.button() == 0) {
            if (in(mx, my, width / 2 - 5, 6, 10, 10)) {
                onClose();
                return true;
            }
            for (int[] line : sendLines) {
                if (in(mx, my, line[0], line[1], line[2], line[3])) {
                    // Elements 5 to 7 rebuild the target planet's position as quadrant, star and
                    // planet ids, and element 4 picks the ship.
                    NetworkHandler.sendToServer(new PacketStarMapTravel(map.getBlockPos(), new GalacticPosition(line[5], line[6], line[7]), line[4]));
                    return true;
                }
            }
            int x = width - 34;
            for (int i = 0; i <= map.getMaxZoom(); i++) {
                if (in(mx, my, x, 33 + i * 26, 24, 24)) {
                    statsPage = false;
                    send(i, map.getDestination());
                    return true;
                }
            }
            if (hasStatsPage(map) && in(mx, my, x, 137, 24, 24)) {
                // statsPage is set at once. While the server switches the tile to zoom 3 it is
                // kept, because the zoom still equals lastZoom.
                statsPage = true;
                if (map.getZoomLevel() != 3) {
                    send(3, map.getDestination());
                }
                return true;
            }

            List<Entry> entries = entries(map);
            int visible = visibleRows();
            for (int i = 0; i < visible && scroll + i < entries.size(); i++) {
                int ex = LIST_X;
                int ey = LIST_Y + i * ENTRY_STEP;
                Entry entry = entries.get(scroll + i);
                // The search cell requests the next zoom level, centred on this row's body.
                if (entry.selected() && entry.canView() && in(mx, my, ex + ENTRY_W - ENTRY_H*2, ey, 32, 32)) {
                    send(map.getZoomLevel() + 1, entry.position());
                    return true;
                }
                if (entry.selected() && entry.canTravel() && in(mx, my, ex + ENTRY_W - ENTRY_H, ey, 32, 32)) {
                    // The travel cell sends the current zoom and destination together with the
                    // row's position as the travel target.
                    NetworkHandler.sendToServer(new PacketStarMapClientCommands(map.getBlockPos(), map.getZoomLevel(), map.getDestination(), entry.position()));
                    return true;
                }
                // A click on the 128 pixel body selects that row at the current zoom.
                if (in(mx, my, ex, ey, 128, 32)) {
                    send(map.getZoomLevel(), entry.position());
                    return true;
                }
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        TileStarMap map = map();
        if (map != null && x < LIST_X + ENTRY_W) {
            int max = Math.max(0, entries(map).size() - visibleRows());
            scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(scrollY)));
            return true;
        }
        return super.mouseScrolled(x, y, scrollX, scrollY);
    }

    /**
     * With this returning false, no click is ever treated as lying outside the container area.
     */
    protected boolean hasClickedOutside(double mx, double my, int xo, int yo) {
        return false;
    }

    /**
     * Asks the server to set the tile's zoom and destination; nothing is sent when the tile is
     * gone.
     */
    private void send(int zoom, GalacticPosition destination) {
        TileStarMap map = map();
        if (map != null) {
            NetworkHandler.sendToServer(new PacketStarMapClientCommands(map.getBlockPos(), zoom, destination));
        }
    }

    /**
     * Builds the list rows for the current zoom: quadrants at 0, stars sorted by name at 1, and a
     * star's planets at 2. Any other zoom, or a missing galaxy, player, quadrant or star, gives an
     * empty list.
     */
    private List<Entry> entries(TileStarMap map) {
        List<Entry> list = new ArrayList<>();
        Galaxy galaxy = GalaxyClient.getGalaxy();
        LocalPlayer player = minecraft.player;

        if (galaxy == null || player == null) {
            return list;
        }
        GalacticPosition destination = map.getDestination();
        switch (map.getZoomLevel()) {
            case 0 -> {
                for (Quadrant quadrant : galaxy.getQuadrants()) {
                    boolean home = false;
                    for (Star star : quadrant.getStars()) {
                        // A quadrant is flagged as home when any of its stars returns a claim of 3
                        // for the player.
                        home |= star.getClaim(player.getUUID()) == 3;
                    }
                    // Quadrant rows can be opened but never travelled to, and they are selected
                    // when the destination's quadrant id matches.
                    list.add(new Entry(quadrant, Component.literal(quadrant.getSpaceBodyName()), Colors.HOLO.getColor(), destination.getQuadrantID() == quadrant.getId(), home, true, false, new GalacticPosition(quadrant), ships(quadrant.getStars(), player.getUUID()), npcs(quadrant.getStars()), Colors.HOLO_RED.getColor()));
                }
            }
            case 1 -> {
                Quadrant quadrant = galaxy.getQuadrant(destination);
                if (quadrant != null) {
                    List<Star> stars = new ArrayList<>(quadrant.getStars());
                    stars.sort(Comparator.comparing(Star::getSpaceBodyName));
                    for (Star star : stars) {
                        // The star holding the map's own galaxy position gets an "@ " prefix and
                        // an italic name.
                        list.add(new Entry(star, name(GalaxyClient.name(star.getSpaceBodyName(), GalaxyClient.canSeeStarInfo(star, player)), map.getGalaxyPosition().equals(star)), star.getColor(), destination.equals(star), star.getClaim(player.getUUID()) == 3, true, false, new GalacticPosition(star), ships(List.of(star), player.getUUID()), npcs(List.of(star)), Colors.HOLO_RED.getColor()));
                    }
                }
            }
            case 2 -> {
                Star star = galaxy.getStar(destination);
                if (star != null) {
                    for (Planet planet : star.getPlanets()) {
                        boolean canView = true;
                        // Every planet row can be opened, and travel is offered to every planet
                        // except the one the map is at. NPC ownership is passed as -1 so the badge
                        // shows without a count.
                        list.add(new Entry(planet, name(GalaxyClient.name(planet.getSpaceBodyName(), GalaxyClient.canSeePlanetInfo(planet, player)), map.getGalaxyPosition().equals(planet)), planetColor(planet), destination.equals(planet), planet.isHomeworld() && planet.hasOwner() && planet.getOwnerUUID().equals(player.getUUID()), canView, !map.getGalaxyPosition().equals(planet), new GalacticPosition(planet), ships(planet, player.getUUID()), isNpc(planet) ? -1 : 0, planetColor(planet)));
                    }
                }
            }
        }
        return list;
    }

    private static boolean isNpc(Planet planet) {
        return planet.hasOwner() && GalaxyServer.isNpc(planet.getOwnerUUID());
    }

    /**
     * Counts NPC-owned planets across the given stars.
     */
    private static int npcs(Collection<Star> stars) {
        int count = 0;
        for (Star star : stars) {
            for (Planet planet : star.getPlanets()) {
                count += isNpc(planet) ? 1 : 0;
            }
        }
        return count;
    }

    private static int ships(Collection<Star> stars, UUID player) {
        int count = 0;
        for (Star star : stars) {
            for (Planet planet : star.getPlanets()) {
                count += ships(planet, player);
            }
        }
        return count;
    }

    /**
     * Counts the fleet ships on one planet that belong to the player, with untagged ships counted
     * for the planet owner.
     */
    private static int ships(Planet planet, UUID player) {
        int count = 0;
        for (ItemStack ship : planet.getFleet()) {
            if (player.equals(shipOwner(ship, planet))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Marks the body the map currently sits at with an "@ " prefix and italics.
     */
    private static Component name(MutableComponent name, boolean position) {
        return position ? Component.literal("@ ").append(name.withStyle(ChatFormatting.ITALIC)) : name;
    }

    private static UUID shipOwner(ItemStack ship, Planet at) {
        UUID owner = ItemStarmapBuildable.getOwner(ship);
        return owner != null ? owner : at.getOwnerUUID();
    }

    /**
     * Picks a planet colour in priority order: the NPC owner's colour, then yellow for the
     * player's homeworld or green for the player's other planets, red for any other owner, and
     * holo for unowned planets.
     */
    private int planetColor(Planet planet) {
        if (planet.hasOwner() && GalaxyServer.isNpc(planet.getOwnerUUID())) {
            return GalaxyServer.npcColor(planet.getOwnerUUID());
        }
        LocalPlayer player = minecraft.player;
        if (planet.hasOwner() && player != null) {
            if (planet.getOwnerUUID().equals(player.getUUID())) {
                return planet.isHomeworld() ? Colors.HOLO_YELLOW.getColor() : Colors.HOLO_GREEN.getColor();
            }
            return Colors.HOLO_RED.getColor();
        }
        return Colors.HOLO.getColor();
    }

    /**
     * Half-open rectangle test: with x 10 and w 24, mouse x 10 through 33.99 counts as inside.
     */
    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * Dims the RGB channels by the factor and always returns full alpha, so the factor darkens
     * rather than fading; 0x80 at 0.25 becomes 0x20.
     */
    private static int argb(int rgb, float multiply) {
        int r = (int) (((rgb >> 16) & 0xFF) * multiply);
        int g = (int) (((rgb >> 8) & 0xFF) * multiply);
        int b = (int) ((rgb & 0xFF) * multiply);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Draws a whole w by h texture at its native size, tinted by color.
     */
    private static void icon(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int w, int h, int color) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0, 0, w, h, w, h, w, h, color);
    }

    /**
     * Splits a source region into a 3 by 3 grid. Corners are copied at their border sizes and the
     * edges and centre are stretched to fill w by h. An entry 128 by 32 cut from a 32 pixel
     * texture with borders 18, 12, 15, 15 stretches a 2 pixel source middle to 98 by 2.
     */
    private static void nineSlice(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int w, int h, int left, int right, int top, int bottom, int u, int v, int regionW, int regionH, int texW, int texH, int color) {
        int midW = Math.max(0, w - left - right);
        int midH = Math.max(0, h - top - bottom);
        int srcMidW = regionW - left - right;
        int srcMidH = regionH - top - bottom;
        int[] xs = {x, x + left, x + left + midW};
        int[] ws = {left, midW, right};
        int[] us = {u, u + left, u + regionW - right};
        int[] sws = {left, srcMidW, right};
        int[] ys = {y, y + top, y + top + midH};
        int[] hs = {top, midH, bottom};
        int[] vs = {v, v + top, v + regionH - bottom};
        int[] shs = {top, srcMidH, bottom};
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Grid pieces with zero width or height, on screen or in the source, are skipped,
                // so a frame no larger than its borders draws only its corners.
                if (ws[i] > 0 && hs[j] > 0 && sws[i] > 0 && shs[j] > 0) {
                    graphics.blit(RenderPipelines.GUI_TEXTURED, texture, xs[i], ys[j], us[i], vs[j], ws[i], hs[j], sws[i], shs[j], texW, texH, color);
                }
            }
        }
    }

    /**
     * Starts at -1 so the first frame counts as a zoom change and centres the scroll on the
     * selection.
     */
    private int lastZoom = -1;

    /**
     * One list row. npcs is a positive count, 0 for none, or -1 to flag an NPC-owned planet, and
     * npcColor tints that badge.
     */
    private record Entry(SpaceBody body, Component name, int color, boolean selected, boolean home, boolean canView, boolean canTravel, GalacticPosition position, int ships, int npcs, int npcColor) {
    }
}
