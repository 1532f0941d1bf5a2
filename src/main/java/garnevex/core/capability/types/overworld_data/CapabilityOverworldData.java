/*
 * Keeps the overworld's saved compound tag unchanged from load to save; nothing here reads or
 * edits its contents.
 */
package garnevex.core.capability.types.overworld_data;

import garnevex.platform.INBTSerializable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/** The overworld's {@link ICapabilityOverworldData}: its saved tag is kept as loaded. */
public class CapabilityOverworldData implements ICapabilityOverworldData, INBTSerializable<CompoundTag> {
    private CompoundTag data = new CompoundTag();

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        // Hands out a copy, so changes to the returned tag never reach the held data.
        return data.copy();
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        data = tag.copy();
    }
}
