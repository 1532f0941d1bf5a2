// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Keeps attachment values by type; saves the serializable ones under "neoforge:attachments". */
public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_KEY = "neoforge:attachments";
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @Override public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }

    /**
     * Any attachment type is accepted in this stub; NeoForge's holder throws
     * IllegalArgumentException for an attachment type that is not in its registry.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        Object value = attachments.get(type);
        if (value == null) {
            value = type.createDefault(this);
            attachments.put(type, value);
        }
        return (T) value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getExistingDataOrNull(AttachmentType<T> type) { return (T) attachments.get(type); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T value) {
        if (value == null) throw new NullPointerException("attachment value");
        return (T) attachments.put(type, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T removeData(AttachmentType<T> type) { return (T) attachments.remove(type); }

    public boolean hasAttachments() { return !attachments.isEmpty(); }

    /** Writes every serializable attachment, keyed by its registry id. */
    public void serializeAttachments(ValueOutput output) {
        ValueOutput child = null;
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            Identifier id = registryId(e.getKey());
            if (id == null || e.getKey().serializer() == null) continue;
            if (child == null) child = output.child(ATTACHMENTS_KEY);
            ValueOutput out = child.child(id.toString());
            if (!write(e.getKey(), e.getValue(), out)) child.discard(id.toString());
        }
    }

    /** Reads the attachments written by serializeAttachments; unknown ids are skipped. */
    public void deserializeAttachments(ValueInput input) {
        input.child(ATTACHMENTS_KEY).ifPresent(child -> {
            for (String key : child.keySet()) {
                Identifier id = Identifier.tryParse(key);
                AttachmentType<?> type = id == null ? null : BuiltInRegistries.get(NeoForgeRegistries.Keys.ATTACHMENT_TYPES).getValue(id);
                if (type == null || type.serializer() == null) continue;
                child.child(key).ifPresent(in -> attachments.put(type, type.serializer().read(this, in)));
            }
        });
    }

    /** Copies the attachments to another holder (all, or on death only those marked copyOnDeath), through their serializers. */
    public void copyAttachmentsTo(AttachmentHolder to, boolean death, net.minecraft.core.HolderLookup.Provider registries) {
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            AttachmentType<?> type = e.getKey();
            if (type.serializer() == null || death && !type.copyOnDeath()) continue;
            net.minecraft.world.level.storage.TagValueOutput out = net.minecraft.world.level.storage.TagValueOutput.createWithContext(registries);
            if (write(type, e.getValue(), out)) {
                to.attachments.put(type, type.serializer().read(to, net.minecraft.world.level.storage.TagValueInput.create(registries, out.buildResult())));
            }
        }
    }

    private static Identifier registryId(AttachmentType<?> type) {
        return BuiltInRegistries.get(NeoForgeRegistries.Keys.ATTACHMENT_TYPES).getKey(type);
    }

    @SuppressWarnings("unchecked")
    private static <T> boolean write(AttachmentType<T> type, Object value, ValueOutput out) {
        return type.serializer().write((T) value, out);
    }
}
