// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.client.gui;

import java.util.List;
import net.minecraft.resources.Identifier;

/** The ids of the game's own HUD layers; ORDER is their drawing order. */
public final class VanillaGuiLayers {
    public static final Identifier CAMERA_OVERLAYS = id("camera_overlays");
    public static final Identifier CROSSHAIR = id("crosshair");
    public static final Identifier HOTBAR = id("hotbar");
    public static final Identifier JUMP_METER = id("jump_meter");
    public static final Identifier EXPERIENCE_BAR = id("experience_bar");
    public static final Identifier PLAYER_HEALTH = id("player_health");
    public static final Identifier ARMOR_LEVEL = id("armor_level");
    public static final Identifier FOOD_LEVEL = id("food_level");
    public static final Identifier VEHICLE_HEALTH = id("vehicle_health");
    public static final Identifier AIR_LEVEL = id("air_level");
    public static final Identifier SELECTED_ITEM_NAME = id("selected_item_name");
    public static final Identifier EXPERIENCE_LEVEL = id("experience_level");
    public static final Identifier EFFECTS = id("effects");
    public static final Identifier BOSS_OVERLAY = id("boss_overlay");
    public static final Identifier SLEEP_OVERLAY = id("sleep_overlay");
    public static final Identifier SCOREBOARD_SIDEBAR = id("scoreboard_sidebar");
    public static final Identifier OVERLAY_MESSAGE = id("overlay_message");
    public static final Identifier TITLE = id("title");
    public static final Identifier CHAT = id("chat");
    public static final Identifier TAB_LIST = id("tab_list");
    public static final Identifier SUBTITLE_OVERLAY = id("subtitle_overlay");
    public static final Identifier SAVING_INDICATOR = id("saving_indicator");

    public static final List<Identifier> ORDER = List.of(CAMERA_OVERLAYS, CROSSHAIR, HOTBAR, JUMP_METER, EXPERIENCE_BAR,
            PLAYER_HEALTH, ARMOR_LEVEL, FOOD_LEVEL, VEHICLE_HEALTH, AIR_LEVEL, SELECTED_ITEM_NAME, EXPERIENCE_LEVEL, EFFECTS,
            BOSS_OVERLAY, SLEEP_OVERLAY, SCOREBOARD_SIDEBAR, OVERLAY_MESSAGE, TITLE, CHAT, TAB_LIST, SUBTITLE_OVERLAY,
            SAVING_INDICATOR);

    private VanillaGuiLayers() {
    }

    private static Identifier id(String path) {
        return Identifier.withDefaultNamespace(path);
    }
}
