/*
 * Lists what can be built on a starmap planet. Each entry has a base build time in ticks, a ship
 * flag and a type string. That type string is what `Planet.hasBuildingType` is queried with:
 * "BASE" and "OTHER" (the hangar's type) drive the build rules. The methods give a scaled build
 * time, stat modifiers applied to a planet, build prerequisites, and combat strength.
 */
package garnevex.common.starmap;

import garnevex.common.item.ItemStarmapBuildable;

public enum Buildable {
    BASE(10000, false, "BASE"),
    RESIDENTIAL(6000, false, "RESIDENTIAL"),
    POWER_GENERATOR(14400, false, "GENERATOR"),
    MATTER_EXTRACTOR(14400, false, "ORE_EXTRACTOR"),
    SHIP_HANGAR(4800, false, "OTHER"),
    SHIP_FACTORY(8000, false, "SHIP_FACTORY"),
    SCOUT_SHIP(3600, true, "SCOUT"),
    COLONIZER_SHIP(5000, true, "COLONIZER"),
    FIGHTER(3600, true, "FIGHTER"),
    DESTROYER(9600, true, "DESTROYER"),
    DEFENSE_PLATFORM(7200, false, "DEFENSE");

    public final int buildTicks;
    public final boolean ship;
    public final String type;

    Buildable(int buildTicks, boolean ship, String type) {
        this.buildTicks = buildTicks;
        this.ship = ship;
        this.type = type;
    }

    /**
     * Scales the base ticks by the galaxy-wide multiplier and rounds any fraction up, so a
     * fractional result is never cut short.
     */
    public int buildLength() {
        return (int) Math.ceil(buildTicks * Galaxy.GALAXY_BUILD_TIME_MULTIPLY);
    }

    /**
     * Takes the current value of one stat and returns it adjusted by this building. Ships,
     * SHIP_FACTORY and any stat a building does not touch fall to a default branch that returns
     * the value unchanged.
     */
    public float changeStat(Planet planet, PlanetStat stat, float original) {
        return switch (this) {
            case BASE -> stat == PlanetStat.BUILDINGS_SIZE ? original + 2 : original;
            case RESIDENTIAL -> switch (stat) {
                case BUILDINGS_SIZE -> original + 4;
                case ENERGY_PRODUCTION -> original - 4;
                case MATTER_PRODUCTION -> original - 2;
                case POPULATION_COUNT -> original + 10000;
                // Each production check adds or subtracts on its own. With both power and matter
                // at 0 or more happiness gains 1.0, with both negative it loses 1.0, and with
                // power fine but matter negative it loses 0.1.
                case HAPPINESS -> original + (planet.getPowerProduction() >= 0 ? 0.5f : -0.4f) + (planet.getMatterProduction() >= 0 ? 0.5f : -0.6f);
                default -> original;
            };
            case POWER_GENERATOR -> stat == PlanetStat.ENERGY_PRODUCTION ? original + 8 : stat == PlanetStat.MATTER_PRODUCTION ? original - 2 : original;
            case MATTER_EXTRACTOR -> stat == PlanetStat.MATTER_PRODUCTION ? (original + 10) : stat == PlanetStat.ENERGY_PRODUCTION ? original - 6 : original;
            case SHIP_HANGAR -> stat == PlanetStat.FLEET_SIZE ? original + 2 : original;
            case DEFENSE_PLATFORM -> stat == PlanetStat.ENERGY_PRODUCTION ? original - 2 : original;
            default -> original;
        };
    }

    /**
     * BASE may be built only where none exists, and a colonizer only where one does. A destroyer
     * needs a building of type "OTHER" and an actual SHIP_HANGAR item among the planet's
     * buildings.
     */
    public boolean canBuild(Planet planet) {
        return switch (this) {
            case BASE -> !planet.hasBuildingType("BASE");
            case COLONIZER_SHIP -> planet.hasBuildingType("BASE");
            case DESTROYER -> planet.hasBuildingType("OTHER")
                    && planet.getBuildings().stream().anyMatch(b -> b.getItem() instanceof ItemStarmapBuildable i && i.getKind() == SHIP_HANGAR);
            default -> true;
        };
    }

    /**
     * Only fighters, destroyers and defense platforms can attack; everything else has 0 attack.
     */
    public int attack() {
        return switch (this) {
            case FIGHTER -> 3;
            case DESTROYER -> 8;
            case DEFENSE_PLATFORM -> 1;
            default -> 0;
        };
    }

    /**
     * Residential, power, extractor, hangar and factory entries fall to the default branch and
     * have no defence.
     */
    public int defence() {
        return switch (this) {
            case BASE -> 5;
            case SCOUT_SHIP, COLONIZER_SHIP -> 1;
            case FIGHTER -> 2;
            case DESTROYER -> 6;
            case DEFENSE_PLATFORM -> 10;
            default -> 0;
        };
    }

    public enum PlanetStat {
        ENERGY_PRODUCTION, MATTER_PRODUCTION, POPULATION_COUNT,
        HAPPINESS, BUILDINGS_SIZE, FLEET_SIZE
    }
}
