package garnevex.common.starmap;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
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

    /** The child bodies as a list of tags, each written by the child itself. */
    protected static ListTag writeChildren(Collection<? extends SpaceBody> children, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (SpaceBody child : children) {
            CompoundTag childTag = new CompoundTag();
            child.writeToNBT(childTag, registries);
            list.add(childTag);
        }
        return list;
    }

    /** Reads each tag of the list into a new child and hands it to add. */
    protected static <B extends SpaceBody> void readChildren(ListTag list, Supplier<B> factory, Consumer<B> add,
            HolderLookup.Provider registries, GalaxyGenerator generator) {
        for (int i = 0; i < list.size(); i++) {
            B child = factory.get();
            child.readFromNBT(list.getCompoundOrEmpty(i), registries, generator);
            add.accept(child);
        }
    }

    /** The child count, then each child as it writes itself; read back by readChildren. */
    protected static void writeChildren(RegistryFriendlyByteBuf buf, Collection<? extends SpaceBody> children) {
        buf.writeVarInt(children.size());
        for (SpaceBody child : children) {
            child.writeToBuffer(buf);
        }
    }

    protected static <B extends SpaceBody> void readChildren(RegistryFriendlyByteBuf buf, Supplier<B> factory, Consumer<B> add) {
        for (int i = buf.readVarInt(); i > 0; i--) {
            B child = factory.get();
            child.readFromBuffer(buf);
            add.accept(child);
        }
    }
}
