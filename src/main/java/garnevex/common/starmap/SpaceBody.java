package garnevex.common.starmap;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;

/**
 * Anything on the star map: the galaxy, a quadrant, a star or a planet. Each has a name and an id
 * that is unique among the bodies of its parent.
 */
public abstract class SpaceBody {
    protected String name = "";
    private int id;

    public SpaceBody() {
    }

    public SpaceBody(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getSpaceBodyName() {
        return name;
    }

    /** The body this one belongs to; null for the galaxy. */
    public abstract SpaceBody getParent();

    public void writeToNBT(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("Name", name);
        tag.putInt("Id", id);
    }

    public void readFromNBT(CompoundTag tag, HolderLookup.Provider registries, GalaxyGenerator generator) {
        name = tag.getStringOr("Name", "");
        id = tag.getIntOr("Id", 0);
    }

    /** The field order here must match readFromBuffer. */
    public void writeToBuffer(RegistryFriendlyByteBuf buf) {
        buf.writeUtf(name);
        buf.writeInt(id);
    }

    public void readFromBuffer(RegistryFriendlyByteBuf buf) {
        name = buf.readUtf();
        id = buf.readInt();
    }
}
