/*
 * Client screen for the android spawner with two pages picked from a side menu bar. The home page
 * shows the spawned and maximum count, a countdown to the next spawn and a kill-all button. The
 * settings page holds plus/edit-box/minus rows for amount, range and delay, a team name box and a
 * redstone button. init builds every widget, setSettingsVisible swaps which set is shown, and
 * containerTick fills the boxes once from the tile. Box responders send edits to the server
 * through the tile's property manager, guarded by the filled flag.
 */
package garnevex.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import garnevex.client.ClientReferences;
import garnevex.common.inventory.InventoryAndroidSpawner;
import garnevex.common.tile.TileAndroidSpawner;
import garnevex.core.property.Property;
import garnevex.core.screen.component.ScreenComponentHotbarBar;
import garnevex.core.screen.component.ScreenComponentLabel;
import garnevex.core.screen.component.button.ButtonGeneric;
import garnevex.core.screen.component.button.ButtonMenuBar;
import garnevex.core.screen.component.button.ButtonMenuOption;
import garnevex.core.screen.component.button.ButtonOverdrive;
import garnevex.core.screen.component.edit_box.EditBoxOverdrive;
import garnevex.core.screen.types.GenericMachineScreen;
import garnevex.core.utils.UtilsText;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ScreenAndroidSpawner extends GenericMachineScreen<InventoryAndroidSpawner> {
    /**
     * Static, so whether the menu bar is open carries over to later instances of this screen and
     * to each re-init after a resize.
     */
    private static boolean EXTENDED = false;

    private ButtonMenuBar menu;
    private ButtonMenuOption home;
    private ButtonMenuOption settings;
    private ButtonOverdrive redstone;
    private ButtonOverdrive killAll;
    /**
     * Collected so setSettingsVisible can show or hide every plus and minus button at once;
     * numberRow adds two per row, six in all.
     */
    private final List<ButtonOverdrive> stepButtons = new ArrayList<>();
    private EditBoxOverdrive amountBox;
    private EditBoxOverdrive rangeBox;
    private EditBoxOverdrive delayBox;
    private EditBoxOverdrive teamBox;

    /**
     * Stays false until containerTick has copied the synced tile values into the boxes, and is set
     * back by init, whose new boxes start empty. Responders check it so that a fill is not sent
     * back to the server.
     */
    private boolean filled;

    public ScreenAndroidSpawner(InventoryAndroidSpawner menu, Inventory playerinventory, Component title) {
        // These sizes must match w and h in init, which places widgets from the right and bottom
        // edges.
        super(menu, playerinventory, title, 225, 186);
    }

    private TileAndroidSpawner spawner() {
        return getMenu().getTile();
    }

    @Override
    protected void init() {
        super.init();
        // init runs again on every resize, and numberRow adds fresh step buttons each time, so the
        // old ones must be dropped first, and the fresh boxes filled again.
        stepButtons.clear();
        filled = false;

        int w = 225;
        int h = 186;
        ButtonGeneric close = getCloseButton(w - 17, 6);
        // Opening or closing the bar flips the stored state and the visibility of both page
        // options together.
        menu = new ButtonMenuBar(this, w - 12, 33, h - 33, EXTENDED, button -> {
            EXTENDED = !EXTENDED;
            home.visible = !home.visible;
            settings.visible = !settings.visible;
        });
        // updateScreen(0) selects the page whose labels carry 0 in their int arrays; the settings
        // option below uses 1, and components tagged {0, 1} appear on both.
        home = new ButtonMenuOption(this, w - 7, 40, button -> {
            updateScreen(0);
            settings.isActivated = false;
            setSettingsVisible(false);
        }, ButtonMenuOption.MenuButtonType.HOME, menu, true);
        settings = new ButtonMenuOption(this, w - 7, 66, button -> {
            updateScreen(1);
            home.isActivated = false;
            setSettingsVisible(true);
        }, ButtonMenuOption.MenuButtonType.SETTINGS, menu, false);

        redstone = redstoneButton(50, 131);

        // Each numeric setting is a row of a + button, an edit box and a - button
        amountBox = numberRow(36, 22, tile -> tile.maxSpawnProp, 1, 32);
        rangeBox = numberRow(85, 22, tile -> tile.spawnRangeProp, 1, 32);
        // Delay goes up by 20 with Shift held and is capped at 100000, though the box itself
        // accepts six digits; typing 250000 sends 100000.
        delayBox = numberRow(109, 43, tile -> tile.spawnDelayProp, 20, 100_000);

        teamBox = new EditBoxOverdrive(EditBoxOverdrive.EditBoxTextures.OVERDRIVE_EDIT_BOX_DARK, this,
                getXPos() + 49, getYPos() + 58, 157, 18);
        // OR-ing in 0xFF000000 sets full alpha on the colour value.
        teamBox.setTextColor(0xFF000000 | ClientReferences.Colors.WHITE.getColor());
        teamBox.setMaxLength(32);
        // Unlike the numeric rows, an empty team name is sent as well.
        teamBox.setResponder(text -> {
            TileAndroidSpawner tile = spawner();
            if (tile != null && filled) {
                tile.getPropertyManager().updateServerBlockEntity(tile.teamProp, text);
            }
        });

        addButton(close);
        addButton(menu);
        addButton(home);
        addButton(settings);
        addButton(redstone);

        // Sends menu button id 0 to the server through the game mode, tied to this container's id.
        killAll = new ButtonOverdrive(this, 64, 60, 60, 20, () -> UtilsText.gui("android_spawner.kill_all"), button -> minecraft.gameMode.handleInventoryButtonClick(getMenu().containerId, 0));
        addButton(killAll);

        addEditBox(amountBox);
        addEditBox(rangeBox);
        addEditBox(delayBox);
        addEditBox(teamBox);

        // Each init starts on the home widget set, with the settings widgets hidden.
        setSettingsVisible(false);

        // With no tile both sides read 0, so the label shows 0/0.
        addScreenComponent(new ScreenComponentLabel(this, 130, 68, new int[]{0}, () -> Component.literal((spawner() == null ? 0 : spawner().getSpawnedCount()) + "/" + (spawner() == null ? 0 : spawner().getMaxSpawn())), ClientReferences.Colors.HOLO.getColor()));
        addScreenComponent(new ScreenComponentLabel(this, 54, 84, new int[]{0}, () -> {
            TileAndroidSpawner tile = spawner();
            if (tile != null && tile.getSpawnDelay() > 0 && minecraft.level != null) {
                // Counts ticks to the next multiple of the delay in game time; with delay 100 and
                // game time 1234, 1234 % 100 = 34, so 66 ticks remain and ceil(66 / 20) shows 4
                // seconds.
                int ticks = tile.getSpawnDelay() - (int) (minecraft.level.getGameTime() % tile.getSpawnDelay());
                return UtilsText.gui("android_spawner.next_spawn", (int) Math.ceil(ticks / 20f));
            }
            return net.minecraft.network.chat.Component.empty();
        }, ClientReferences.Colors.HOLO.getColor()));
        addScreenComponent(new ScreenComponentLabel(this, 106, 38, new int[]{1}, UtilsText.gui("android_spawner.spawn_amount"), ClientReferences.Colors.HOLO.getColor()));
        addScreenComponent(new ScreenComponentLabel(this, 106, 87, new int[]{1}, UtilsText.gui("android_spawner.spawn_range"), ClientReferences.Colors.HOLO.getColor()));
        addScreenComponent(new ScreenComponentLabel(this, 128, 111, new int[]{1}, UtilsText.gui("android_spawner.spawn_delay"), ClientReferences.Colors.HOLO.getColor()));
        addScreenComponent(new ScreenComponentLabel(this, 110, 136, new int[]{1}, UtilsText.gui("redstone"), ClientReferences.Colors.HOLO.getColor()));

        addScreenComponent(getRunningIndicator(6, h - 17, new int[]{0, 1}));
        addScreenComponent(new ScreenComponentHotbarBar(this, 40, h - 27 - 7, 169, new int[]{0, 1}));
    }

    /**
     * Builds the box at x 64 with the plus button at x 48 to its left and the minus button one
     * pixel past the box's right edge, then registers both buttons; the caller adds the box.
     */
    private EditBoxOverdrive numberRow(int y, int width, Function<TileAndroidSpawner, Property<Integer>> property, int shiftStep, int max) {
        EditBoxOverdrive box = new EditBoxOverdrive(EditBoxOverdrive.EditBoxTextures.OVERDRIVE_EDIT_BOX_DARK, this, getXPos() + 64, getYPos() + y, width, 17);
        box.setTextColor(0xFF000000 | ClientReferences.Colors.HOLO.getColor());
        box.setMaxLength(6);
        box.setFilter(EditBoxOverdrive.POSITIVE_INTEGER_BOX);
        box.setResponder(text -> {
            TileAndroidSpawner tile = spawner();
            // Empty text is skipped so a box can be cleared and retyped without sending anything;
            // an unparsable value is dropped by the catch, and a parsed value is capped at max
            // before it is sent.
            if (tile != null && filled && !text.isEmpty()) {
                try {
                    tile.getPropertyManager().updateServerBlockEntity(property.apply(tile), Math.min(max, Integer.parseInt(text)));
                } catch (NumberFormatException ignored) {}
            }
        });
        ButtonOverdrive plus = new ButtonOverdrive(this, 48, y, 15, 17, () -> Component.literal("+"), button -> step(box, shiftStep, max));
        ButtonOverdrive minus = new ButtonOverdrive(this, 64 + width + 1, y, 15, 17, () -> Component.literal("-"), button -> step(box, -shiftStep, max));
        stepButtons.add(plus);
        stepButtons.add(minus);
        addButton(plus);
        addButton(minus);
        return box;
    }

    /**
     * Steps from the box's current number, or from 0 if it is empty or unparsable, and clamps the
     * result to 0..max. From 5 with shiftStep 20: Shift gives 25, no Shift gives 6, and Shift with
     * the minus button gives -15, clamped to 0.
     */
    private static void step(EditBoxOverdrive box, int shiftStep, int max) {
        int value;
        try {
            value = Integer.parseInt(box.getValue());
        } catch (NumberFormatException e) {
            value = 0;
        }
        // Without Shift, signum turns the shift step into +1 or -1, keeping its direction.
        int step = Minecraft.getInstance().hasShiftDown() ? shiftStep : Integer.signum(shiftStep);
        box.setValue(String.valueOf(Math.max(0, Math.min(max, value + step))));
    }

    private void setSettingsVisible(boolean visible) {
        // The kill-all button belongs to the home page, so it is shown exactly when the settings
        // widgets are hidden.
        killAll.visible = !visible;
        stepButtons.forEach(button -> button.visible = visible);
        redstone.visible = visible;
        amountBox.visible = visible;
        rangeBox.visible = visible;
        delayBox.visible = visible;
        teamBox.visible = visible;
    }

    // Fill the boxes with the synced values as soon as the tile is available, after each init.
    @Override
    protected void containerTick() {
        super.containerTick();
        TileAndroidSpawner tile = spawner();
        // Runs once per init: the first tick that finds a tile copies its values, then the flag
        // blocks further copies so the player's edits are not overwritten.
        if (!filled && tile != null) {
            amountBox.setValue(String.valueOf(tile.getMaxSpawn()));
            rangeBox.setValue(String.valueOf(tile.getSpawnRange()));
            delayBox.setValue(String.valueOf(tile.getSpawnDelay()));
            teamBox.setValue(tile.getTeamName());
            // Must come after the setValue calls so responders fired during the fill still see
            // false.
            filled = true;
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        boolean typing = amountBox.isFocused() || rangeBox.isFocused() || delayBox.isFocused() || teamBox.isFocused();
        // While a box has focus, the inventory key returns early without reaching the container
        // screen's handling, which would close the screen, so the letter can be typed into the
        // box.
        if (typing && minecraft.options.keyInventory.matches(event)) {
            return false;
        }
        return super.keyPressed(event);
    }
}
