/*
 * Builds the fusion reactor controller's machine screen: a close button, a collapsible menu bar
 * with home and upgrades options, and components tagged with the sub-screen indices they show on.
 * Home switches to sub-screen 0, which shows the reactor arcs, and upgrades switches to 1, which
 * shows upgrade info. The running indicator and hotbar bar appear on both. The tile is re-read
 * from the menu on every controller() call.
 */
package garnevex.client.screen;

import garnevex.common.inventory.InventoryFusionReactorController;
import garnevex.common.tile.TileFusionReactorController;
import garnevex.core.screen.component.ScreenComponentFusionReactorArcs;
import garnevex.core.screen.component.ScreenComponentHotbarBar;
import garnevex.core.screen.component.ScreenComponentUpgradeInfo;
import garnevex.core.screen.component.button.ButtonGeneric;
import garnevex.core.screen.component.button.ButtonMenuBar;
import garnevex.core.screen.component.button.ButtonMenuOption;
import garnevex.core.screen.types.GenericMachineScreen;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ScreenFusionReactorController extends GenericMachineScreen<InventoryFusionReactorController> {
    /**
     * Static, so the menu's open or closed state carries over to the next time this screen class
     * is opened.
     */
    private static boolean EXTENDED = false;

    private ButtonGeneric close;

    public ButtonMenuBar menu;
    private ButtonMenuOption home;
    private ButtonMenuOption upgrades;

    public static final int WIDTH = 256;
    public static final int HEIGHT = 230;
    /**
     * Option spacing: home sits at y 40 and upgrades at 66.
     */
    private static final int BETWEEN_MENUS = 26;
    private static final int FIRST_HEIGHT = 40;

    public ScreenFusionReactorController(InventoryFusionReactorController c, Inventory inventory, Component titleIn) {
        super(c, inventory, titleIn, WIDTH, HEIGHT);
    }

    private TileFusionReactorController controller() {
        return this.getMenu().getTile();
    }

    @Override
    protected void init() {
        super.init();

        close = getCloseButton(239, 6);
        // Toggling flips the shared flag and the visibility of both options together.
        menu = new ButtonMenuBar(this, 244, 33, 197, EXTENDED, b -> {
            EXTENDED = !EXTENDED;
            home.visible = !home.visible;
            upgrades.visible = !upgrades.visible;
        });
        // Each option switches the sub-screen and clears the other option's isActivated flag, so
        // only one shows as selected.
        home = new ButtonMenuOption(this, 249, FIRST_HEIGHT, b -> {
            updateScreen(0);
            upgrades.isActivated = false;
        }, ButtonMenuOption.MenuButtonType.HOME, menu, true);
        upgrades = new ButtonMenuOption(this, 249, FIRST_HEIGHT + BETWEEN_MENUS, b -> {
            updateScreen(1);
            home.isActivated = false;
        }, ButtonMenuOption.MenuButtonType.UPGRADES, menu, false);

        addButton(close);
        addButton(menu);
        addButton(home);
        addButton(upgrades);

        // The arcs receive a method reference rather than a tile, so they go through controller()
        // each time they call it.
        addScreenComponent(new ScreenComponentFusionReactorArcs(this, new int[]{ 0 }, this::controller));
        addScreenComponent(getRunningIndicator(6, 213, new int[]{ 0, 1 }));
        addScreenComponent(new ScreenComponentHotbarBar(this, 40, 196, 169, new int[]{ 0, 1 }));
        addScreenComponent(new ScreenComponentUpgradeInfo(this, 79, 76, new int[]{ 1 }));
    }
}
