// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.common.util;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Data that saves itself to a ValueOutput and loads itself from a ValueInput. */
public interface ValueIOSerializable {
    void serialize(ValueOutput output);

    void deserialize(ValueInput input);
}
