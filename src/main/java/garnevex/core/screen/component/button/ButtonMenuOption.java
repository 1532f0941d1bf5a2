package garnevex.core.screen.component.button;

import java.util.Locale;

import garnevex.client.ClientReferences;
import garnevex.core.screen.GenericScreen;
import garnevex.core.utils.UtilsText;

/**
 * A page option beside a {@link ButtonMenuBar}: shown while the bar is extended, marked while its
 * page is open. A click marks it; the screen's handler unmarks the others and opens the page.
 */
public class ButtonMenuOption extends ButtonGeneric {
    public static final int SIZE = 24;

    public boolean isActivated;
    private final MenuButtonType type;

    public ButtonMenuOption(GenericScreen<?> gui, int x, int y, OnPress onPress, MenuButtonType type, ButtonMenuBar bar, boolean activated) {
        super(gui, x, y, SIZE, SIZE, UtilsText.gui("menu." + type.name().toLowerCase(Locale.ROOT)), icon(type.iconName), onPress);
        this.type = type;
        this.isActivated = activated;
        this.visible = bar.isExtended();
    }

    public MenuButtonType getType() {
        return type;
    }

    @Override
    public void onPress() {
        isActivated = true;
        super.onPress();
    }

    @Override
    protected int backgroundColor() {
        return isActivated ? 0xFF000000 | ClientReferences.Colors.GUI_DARKER.getColor() : super.backgroundColor();
    }

    public enum MenuButtonType {
        HOME("page_icon_home"),
        SETTINGS("page_icon_config"),
        UPGRADES("page_icon_upgrades");

        private final String iconName;

        MenuButtonType(String iconName) {
            this.iconName = iconName;
        }
    }
}
