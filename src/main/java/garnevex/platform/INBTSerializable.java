package garnevex.platform;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;

/** A value that saves itself to an NBT tag and loads itself back from one. */
public interface INBTSerializable<T extends Tag> {
    T serializeNBT(HolderLookup.Provider registries);

    void deserializeNBT(HolderLookup.Provider registries, T tag);
}
