// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

/** Something that carries attachments: entities, levels, block entities. */
public interface IAttachmentHolder {
    boolean hasData(AttachmentType<?> type);

    /** The value, created from the type's default and kept when absent. */
    <T> T getData(AttachmentType<T> type);

    <T> T getExistingDataOrNull(AttachmentType<T> type);

    <T> T setData(AttachmentType<T> type, T value);

    <T> T removeData(AttachmentType<T> type);

    default <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    default <T> boolean hasData(Supplier<AttachmentType<T>> type) { return hasData(type.get()); }

    default <T> T setData(Supplier<AttachmentType<T>> type, T value) { return setData(type.get(), value); }
}
