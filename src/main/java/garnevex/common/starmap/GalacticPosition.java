/*
 * Addresses a point in the galaxy by quadrant, star and planet ids. An id of -1 means that level
 * is not set, so a star position has planet -1. Positions can be built directly or from a
 * quadrant, star or planet by walking up its parents. They round-trip through NBT under the keys
 * q, s and p, and through a network buffer as three ints. Distances resolve the ids back to
 * objects through a Galaxy.
 */
package garnevex.common.starmap;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public class GalacticPosition {
    private int quadrantID = -1;
    private int starID = -1;
    private int planetID = -1;

    public GalacticPosition() {
    }

    public GalacticPosition(int quadrantID, int starID, int planetID) {
        this.quadrantID = quadrantID;
        this.starID = starID;
        this.planetID = planetID;
    }

    public GalacticPosition(GalacticPosition other) {
        this(other.quadrantID, other.starID, other.planetID);
    }

    public GalacticPosition(Quadrant quadrant) {
        this(quadrant.getId(), -1, -1);
    }

    public GalacticPosition(Star star) {
        this(star.getQuadrant().getId(), star.getId(), -1);
    }

    public GalacticPosition(Planet planet) {
        this(planet.getStar().getQuadrant().getId(), planet.getStar().getId(), planet.getId());
    }

    /**
     * Any missing key reads as -1, so an empty tag yields the same all-unset position as the
     * no-argument constructor.
     */
    public static GalacticPosition fromNBT(CompoundTag tag) {
        return new GalacticPosition(
                tag.getIntOr("q", -1),
                tag.getIntOr("s", -1),
                tag.getIntOr("p", -1)
        );
    }

    public CompoundTag toNBT() {
        var nbt = new CompoundTag();
        nbt.putInt("q", quadrantID);
        nbt.putInt("s", starID);
        nbt.putInt("p", planetID);
        return nbt;
    }


    /**
     * Reads quadrant, star, planet in that order; it must stay in step with write.
     */
    public static GalacticPosition read(FriendlyByteBuf buf) {
        return new GalacticPosition(buf.readInt(), buf.readInt(), buf.readInt());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeInt(quadrantID);
        buf.writeInt(starID);
        buf.writeInt(planetID);
    }

    /**
     * Returns 0 if either star cannot be resolved or both positions lie at the same star.
     * Otherwise the star-to-star distance is multiplied by 8000 and truncated, so a distance of
     * 0.5 gives 4000.
     */
    public int distanceToLY(Galaxy galaxy, GalacticPosition position) {
        Star thisStar = galaxy.getStar(this);
        Star otherStar = galaxy.getStar(position);
        if (thisStar != null && otherStar != null && thisStar != otherStar) {
            return (int) (thisStar.getPosition().distanceTo(otherStar.getPosition()) * 8000);
        }
        return 0;
    }

    /**
     * Only orbits are compared, as the truncated absolute difference times 100: orbits 1.5 and 0.5
     * give 100. If either planet is unresolved the result is 0.
     */
    public int distanceToAU(Galaxy galaxy, GalacticPosition position) {
        Planet thisPlanet = galaxy.getPlanet(this);
        Planet otherPlanet = galaxy.getPlanet(position);
        if (thisPlanet != null && otherPlanet != null) {
            return (int) (Math.abs(thisPlanet.getOrbit() - otherPlanet.getOrbit()) * 100);
        }
        return 0;
    }


    public int getQuadrantID() {
        return quadrantID;
    }

    public int getStarID() {
        return starID;
    }

    public int getPlanetID() {
        return planetID;
    }

    /**
     * Checks the quadrant id alone, so any star or planet position inside that quadrant also
     * matches.
     */
    public boolean equals(Quadrant quadrant) {
        return quadrant != null && quadrantID == quadrant.getId();
    }

    /**
     * Each overload delegates upward, so a planet match also requires matching star and quadrant
     * ids.
     */
    public boolean equals(Star star) {
        return star != null && equals(star.getQuadrant()) && starID == star.getId();
    }

    public boolean equals(Planet planet) {
        return planet != null && equals(planet.getStar()) && planetID == planet.getId();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GalacticPosition p && (
                p.quadrantID == quadrantID &&
                        p.starID == starID &&
                        p.planetID == planetID
        );
    }

    @Override
    public int hashCode() {
        return Objects.hash(quadrantID, starID, planetID);
    }

    @Override
    public String toString() {
        return "Q" + quadrantID + " S" + starID + " P" + planetID;
    }

}
