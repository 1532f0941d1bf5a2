package garnevex.common.item.weapon;

/**
 * The module slots of an energy weapon, in the order they are stored on the weapon and shown in
 * the weapon station (colour, barrel, sights, other, battery).
 */
public enum WeaponModuleSlot {
    COLOR, BARREL, SIGHTS, OTHER, BATTERY;

    /** Position in the weapon's module list. */
    public int index() {
        return ordinal();
    }
}
