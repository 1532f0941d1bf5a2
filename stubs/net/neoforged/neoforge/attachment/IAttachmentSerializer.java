// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.attachment;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Saves and loads one attachment value. write returns false to save nothing. */
public interface IAttachmentSerializer<T> {
    T read(IAttachmentHolder holder, ValueInput input);

    boolean write(T attachment, ValueOutput output);
}
