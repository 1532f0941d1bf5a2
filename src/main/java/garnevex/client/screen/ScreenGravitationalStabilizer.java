/*
 * Builds the gravitational stabilizer's machine screen. A collapsible menu bar switches among
 * sub-screens 0 (home, showing the arcs), 1 (settings) and 2 (upgrades), and components are tagged
 * with the sub-screens they show on. The redstone and comparator buttons are hidden after creation
 * and by the home and upgrades options; only the settings option reveals them, alongside their
 * labels on sub-screen 1. The comparator button reads the tile's comparator mode for its label. A
 * click asks the server-side block entity, through the property manager, to store the current mode
 * plus one. EXTENDED is static, so the menu's state persists across openings.
 */
package garnevex.client.screen;

import garnevex.client.ClientReferences;
import garnevex.common.inventory.InventoryGravitationalStabilizer;
import garnevex.common.tile.TileGravitationalStabilizer;
import garnevex.core.screen.component.ScreenComponentHotbarBar;
import garnevex.core.screen.component.ScreenComponentLabel;
import garnevex.core.screen.component.ScreenComponentStabilizerArcs;
import garnevex.core.screen.component.ScreenComponentUpgradeInfo;
import garnevex.core.screen.component.button.ButtonGeneric;
import garnevex.core.screen.component.button.ButtonMenuBar;
import garnevex.core.screen.component.button.ButtonMenuOption;
import garnevex.core.screen.component.button.ButtonOverdrive;
import garnevex.core.screen.types.GenericMachineScreen;
import garnevex.core.utils.UtilsText;
import garnevex.registry.SoundRegistry;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ScreenGravitationalStabilizer extends GenericMachineScreen<InventoryGravitationalStabilizer> {
    private static boolean EXTENDED = false;

    private ButtonGeneric close;

    public ButtonMenuBar menu;
    private ButtonMenuOption home;
    private ButtonMenuOption settings;
    private ButtonMenuOption upgrades;

    private ButtonOverdrive redstone;
    private ButtonOverdrive comparator;

    public static final int WIDTH = 256;
    public static final int HEIGHT = 230;
    private static final int BETWEEN_MENUS = 26;
    private static final int FIRST_HEIGHT = 40;

    public ScreenGravitationalStabilizer(InventoryGravitationalStabilizer c, Inventory inventory, Component titleIn) {
        super(c, inventory, titleIn, WIDTH, HEIGHT);
    }

    private TileGravitationalStabilizer stabilizer() {
        return this.getMenu().getTile();
    }

    @Override
    protected void init() {
        super.init();

        close = getCloseButton(239, 6);
        // Toggles the shared flag and the visibility of all three options together.
        menu = new ButtonMenuBar(this, 244, 33, 197, EXTENDED, b -> {
            EXTENDED = !EXTENDED;
            home.visible = !home.visible;
            settings.visible = !settings.visible;
            upgrades.visible = !upgrades.visible;
        });
        // Each option selects its sub-screen, clears the other two options' isActivated flags and
        // sets whether the redstone and comparator buttons show. Settings is the only one that
        // makes them visible.
        home = new ButtonMenuOption(this, 249, FIRST_HEIGHT, b -> {
            updateScreen(0);
            settings.isActivated = false;
            upgrades.isActivated = false;
            redstone.visible = false;
            comparator.visible = false;
        }, ButtonMenuOption.MenuButtonType.HOME, menu, true);
        settings = new ButtonMenuOption(this, 249, FIRST_HEIGHT + BETWEEN_MENUS, b -> {
            updateScreen(1);
            home.isActivated = false;
            upgrades.isActivated = false;
            redstone.visible = true;
            comparator.visible = true;
        }, ButtonMenuOption.MenuButtonType.SETTINGS, menu, false);
        // Third option, two spacings below the first: y 40 + 52 = 92.
        upgrades = new ButtonMenuOption(this, 249, FIRST_HEIGHT + BETWEEN_MENUS * 2, b -> {
            updateScreen(2);
            home.isActivated = false;
            settings.isActivated = false;
            redstone.visible = false;
            comparator.visible = false;
        }, ButtonMenuOption.MenuButtonType.UPGRADES, menu, false);

        redstone = redstoneButton(48, 32);

        // The label is "stability" only when the tile exists and reports mode 1; any other mode,
        // or a missing tile, shows "power".
        comparator = new ButtonOverdrive(this, 48, 58, 58, 20, () -> {
            TileGravitationalStabilizer tile = stabilizer();
            if (tile != null && tile.getComparatorMode() == 1) {
                return UtilsText.gui("comparator_mode.stability");
            }
            return UtilsText.gui("comparator_mode.power");
        }, b -> {
            TileGravitationalStabilizer tile = stabilizer();
            if (tile != null) {
                // The change is requested from the server-side block entity through the property
                // manager rather than set on the client tile. Nothing is sent if the tile is
                // missing.
                tile.getPropertyManager().updateServerBlockEntity(tile.comparatorModeProp, tile.getComparatorMode() + 1);
            }
        })
                .setSound(handler -> handler.play(SimpleSoundInstance.forUI(SoundRegistry.SOUND_BUTTON_LOUD3.get(), 1F)));

        addButton(close);
        addButton(menu);
        addButton(home);
        addButton(settings);
        addButton(upgrades);
        addButton(redstone);
        addButton(comparator);

        // Hidden after being added; only the settings callback shows them again.
        redstone.visible = false;
        comparator.visible = false;

        addScreenComponent(new ScreenComponentStabilizerArcs(this, new int[]{ 0 }, this::stabilizer));
        addScreenComponent(getRunningIndicator(6, 213, new int[]{ 0, 1, 2 }));
        addScreenComponent(new ScreenComponentHotbarBar(this, 40, 196, 169, new int[]{ 0, 1, 2 }));
        // The labels sit at x 110 beside the buttons, 5 px below each button's top (32 and 58),
        // and appear only on the settings sub-screen.
        addScreenComponent(new ScreenComponentLabel(this, 110, 37, new int[]{ 1 }, UtilsText.gui("redstone"), ClientReferences.Colors.HOLO.getColor()));
        addScreenComponent(new ScreenComponentLabel(this, 110, 63, new int[]{ 1 }, UtilsText.gui("comparator_mode"), ClientReferences.Colors.HOLO.getColor()));
        addScreenComponent(new ScreenComponentUpgradeInfo(this, 79, 76, new int[]{ 2 }));
    }
}
