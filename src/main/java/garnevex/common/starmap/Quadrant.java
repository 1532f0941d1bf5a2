/*
 * Holds the stars of one grid cell, keyed by star id, and writes and reads them together with the
 * cell's bounds, to NBT for saving and to a byte buffer for the network. Every star enters through
 * addStar, which links the star back to this quadrant, so stars read back from either form are
 * linked as well. The galaxy link is set only through setGalaxy, from within the package.
 */
package garnevex.common.starmap;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;

/**
 * One cell of the grid the galaxy is divided into. x, y and z are the cell's lowest corner; size is
 * its edge on x and z.
 */
public class Quadrant extends SpaceBody {
    private Galaxy galaxy;
    /**
     * Insertion order is kept, so getStars and both write methods list stars in the order they
     * were added; adding a star whose id is already present replaces the earlier one.
     */
    private final Map<Integer, Star> stars = new LinkedHashMap<>();
    private float x;
    private float y;
    private float z;
    private float size;

    public Quadrant() {
        super();
    }

    public Quadrant(String name, int id, float x, float y, float z, float size) {
        super(name, id);
        this.x = x;
        this.y = y;
        this.z = z;
        this.size = size;
    }

    @Override
    public SpaceBody getParent() {
        return galaxy;
    }

    void setGalaxy(Galaxy galaxy) {
        this.galaxy = galaxy;
    }

    public Collection<Star> getStars() {
        return stars.values();
    }

    public Star getStar(int id) {
        return stars.get(id);
    }

    public void addStar(Star star) {
        // Linked first so the star's getParent returns this quadrant.
        star.setQuadrant(this);
        stars.put(star.getId(), star);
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

    public float getSize() {
        return size;
    }

    @Override
    public void writeToNBT(CompoundTag tag, HolderLookup.Provider registries) {
        super.writeToNBT(tag, registries);
        tag.putFloat("X", x);
        tag.putFloat("Y", y);
        tag.putFloat("Z", z);
        tag.putFloat("Size", size);
        tag.put("Stars", writeChildren(stars.values(), registries));
    }

    @Override
    public void readFromNBT(CompoundTag tag, HolderLookup.Provider registries, GalaxyGenerator generator) {
        super.readFromNBT(tag, registries, generator);
        x = tag.getFloatOr("X", 0);
        y = tag.getFloatOr("Y", 0);
        z = tag.getFloatOr("Z", 0);
        size = tag.getFloatOr("Size", 0);
        // Emptied before reading so a quadrant read twice holds only the stars of the latest tag.
        stars.clear();
        readChildren(tag.getListOrEmpty("Stars"), Star::new, this::addStar, registries, generator);
    }

    @Override
    public void writeToBuffer(RegistryFriendlyByteBuf buf) {
        super.writeToBuffer(buf);
        buf.writeFloat(x);
        buf.writeFloat(y);
        buf.writeFloat(z);
        buf.writeFloat(size);
        writeChildren(buf, stars.values());
    }

    @Override
    public void readFromBuffer(RegistryFriendlyByteBuf buf) {
        super.readFromBuffer(buf);
        x = buf.readFloat();
        y = buf.readFloat();
        z = buf.readFloat();
        // Read in the order writeToBuffer wrote them: the name and id, the four floats, then the
        // stars.
        size = buf.readFloat();
        stars.clear();
        readChildren(buf, Star::new, this::addStar);
    }
}
