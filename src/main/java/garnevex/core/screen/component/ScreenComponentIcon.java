package garnevex.core.screen.component;

/**
 * The icon drawn inside an empty slot frame. Only the icon kinds are kept here; menus on both sides
 * name them for their slots.
 */
public class ScreenComponentIcon {

    public enum IconType {
        NONE,
        ENERGY,
        UPGRADE,
        MATTER,
        SCANNER,
        WEAPON_COLOR,
        WEAPON_BARREL,
        WEAPON_SIGHTS,
        WEAPON_MODULE,
        WEAPON_BATTERY,
        FLASHDRIVE_DARK,
        HEAD,
        ARMS,
        LEGS,
        CHEST,
        OTHER,
        BATTERY;
    }
}
