/*
 * Holds one star's position, size, colour and planets, keyed by planet id, and writes and reads
 * them to NBT and to a byte buffer, in the same field order for writing and reading. Planets enter
 * through addPlanet, which links each back to this star, so planets read from either form are
 * linked too. getClaim reduces the ownership of all planets in the system to one level for a given
 * player.
 */
package garnevex.common.starmap;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

/**
 * A star system of a quadrant, with its planets. The position is in galaxy coordinates: the disc
 * spans -1..1 on x and z.
 */
public class Star extends SpaceBody {
    private Quadrant quadrant;
    /**
     * Insertion order is kept, so getPlanets and the write methods list planets in the order
     * added; adding a planet whose id is already present swaps in the new planet at the old place.
     */
    private final Map<Integer, Planet> planets = new LinkedHashMap<>();
    private float x;
    private float y;
    private float z;
    private float size = 1;
    private int color = 0xFFFFFF;

    public Star() {
        super();
    }

    public Star(String name, int id, float x, float y, float z, float size, int color) {
        super(name, id);
        this.x = x;
        this.y = y;
        this.z = z;
        this.size = size;
        this.color = color;
    }

    @Override
    public SpaceBody getParent() {
        return quadrant;
    }

    public Quadrant getQuadrant() {
        return quadrant;
    }

    void setQuadrant(Quadrant quadrant) {
        this.quadrant = quadrant;
    }

    public Collection<Planet> getPlanets() {
        return planets.values();
    }

    public Planet getPlanet(int id) {
        return planets.get(id);
    }

    /** Adds the planet, or replaces the one with the same id. */
    public void addPlanet(Planet planet) {
        // The back-link is set even when the planet replaces another, so the new planet points at
        // this star.
        planet.setStar(this);
        planets.put(planet.getId(), planet);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    public float getSize() {
        return size;
    }

    /** The colour as 0xRRGGBB. */
    public int getColor() {
        return color;
    }

    /**
     * How the player stands in this system: 3 when their homeworld is here, 2 when they own another
     * planet here, 1 when only others own planets here, 0 when no planet has an owner.
     */
    public int getClaim(UUID player) {
        int claim = 0;
        // The highest level found wins: with one planet owned by another player and one owned by
        // this player but not a homeworld, the claim is max(1, 2) = 2; a homeworld of theirs lifts
        // it to 3 whatever else is here.
        for (Planet planet : planets.values()) {
            // Unowned planets are skipped before getOwnerUUID is read.
            if (!planet.hasOwner()) {
                continue;
            }
            if (planet.getOwnerUUID().equals(player)) {
                claim = Math.max(claim, planet.isHomeworld() ? 3 : 2);
            } else {
                claim = Math.max(claim, 1);
            }
        }
        return claim;
    }

    @Override
    public void writeToNBT(CompoundTag tag, HolderLookup.Provider registries) {
        super.writeToNBT(tag, registries);
        tag.putFloat("X", x);
        tag.putFloat("Y", y);
        tag.putFloat("Z", z);
        tag.putFloat("Size", size);
        tag.putInt("Color", color);
        tag.put("Planets", writeChildren(planets.values(), registries));
    }

    @Override
    public void readFromNBT(CompoundTag tag, HolderLookup.Provider registries, GalaxyGenerator generator) {
        super.readFromNBT(tag, registries, generator);
        x = tag.getFloatOr("X", 0);
        y = tag.getFloatOr("Y", 0);
        z = tag.getFloatOr("Z", 0);
        // Defaults match the field initialisers, size 1 and white, so a tag missing them reads
        // like a new Star.
        size = tag.getFloatOr("Size", 1);
        color = tag.getIntOr("Color", 0xFFFFFF);
        // Emptied before reading so only the tag's planets remain.
        planets.clear();
        readChildren(tag.getListOrEmpty("Planets"), Planet::new, this::addPlanet, registries, generator);
    }

    @Override
    public void writeToBuffer(RegistryFriendlyByteBuf buf) {
        super.writeToBuffer(buf);
        buf.writeFloat(x);
        buf.writeFloat(y);
        buf.writeFloat(z);
        buf.writeFloat(size);
        buf.writeInt(color);
        writeChildren(buf, planets.values());
    }

    @Override
    public void readFromBuffer(RegistryFriendlyByteBuf buf) {
        super.readFromBuffer(buf);
        x = buf.readFloat();
        y = buf.readFloat();
        z = buf.readFloat();
        size = buf.readFloat();
        color = buf.readInt();
        planets.clear();
        readChildren(buf, Planet::new, this::addPlanet);
    }
}
