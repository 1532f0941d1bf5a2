package garnevex.core.utils;

import java.util.function.Function;

import garnevex.platform.INBTSerializable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Saves an attachment that keeps its state as NBT under one "data" tag; loading starts from a
 * fresh value made for the holder. Values are saved with the running server's registries.
 */
public class NbtAttachmentSerializer<T extends INBTSerializable<CompoundTag>> implements IAttachmentSerializer<T> {
    private final Function<IAttachmentHolder, T> factory;

    public NbtAttachmentSerializer(Function<IAttachmentHolder, T> factory) {
        this.factory = factory;
    }

    @Override
    public T read(IAttachmentHolder holder, ValueInput input) {
        T value = factory.apply(holder);
        input.read("data", CompoundTag.CODEC).ifPresent(tag -> value.deserializeNBT(input.lookup(), tag));
        return value;
    }

    /** Nothing is saved while no server runs (attachments are only saved by the server). */
    @Override
    public boolean write(T attachment, ValueOutput output) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return false;
        output.store("data", CompoundTag.CODEC, attachment.serializeNBT(server.registryAccess()));
        return true;
    }
}
