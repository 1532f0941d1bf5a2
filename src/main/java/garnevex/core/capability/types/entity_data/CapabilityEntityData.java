package garnevex.core.capability.types.entity_data;

import garnevex.platform.INBTSerializable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/** Mod data kept on any entity: its saved tag is kept as loaded; not copied on death. */
public class CapabilityEntityData implements INBTSerializable<CompoundTag> {
    private CompoundTag data = new CompoundTag();

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        return data.copy();
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        data = tag.copy();
    }
}
