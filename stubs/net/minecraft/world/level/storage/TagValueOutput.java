// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;

/** A ValueOutput writing into a CompoundTag. */
public final class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;
    private final DynamicOps<Tag> ops;

    private TagValueOutput(CompoundTag tag, DynamicOps<Tag> ops) {
        this.tag = tag;
        this.ops = ops;
    }

    /**
     * Takes no problem reporter and accepts a null provider, unlike the game's factories, which
     * take a reporter as well.
     */
    public static TagValueOutput createWithContext(HolderLookup.Provider registries) {
        return new TagValueOutput(new CompoundTag(), RegistryOps.create(NbtOps.INSTANCE, registries == null ? RegistryAccess.INSTANCE : registries));
    }

    public static TagValueOutput createWithoutContext() { return new TagValueOutput(new CompoundTag(), NbtOps.INSTANCE); }

    public CompoundTag buildResult() { return tag; }

    @Override public void putBoolean(String key, boolean value) { tag.putBoolean(key, value); }
    @Override public void putByte(String key, byte value) { tag.putByte(key, value); }
    @Override public void putShort(String key, short value) { tag.put(key, ShortTag.valueOf(value)); }
    @Override public void putInt(String key, int value) { tag.putInt(key, value); }
    @Override public void putLong(String key, long value) { tag.putLong(key, value); }
    @Override public void putFloat(String key, float value) { tag.putFloat(key, value); }
    @Override public void putDouble(String key, double value) { tag.putDouble(key, value); }
    @Override public void putString(String key, String value) { tag.putString(key, value); }
    @Override public void putIntArray(String key, int[] value) { tag.put(key, new IntArrayTag(value.clone())); }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        // A failed encode leaves the key unwritten and is not reported anywhere; the game reports
        // it to its problem reporter.
        codec.encodeStart(ops, value).ifSuccess(t -> tag.put(key, t));
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = tag.get(key) instanceof CompoundTag existing ? existing : new CompoundTag();
        tag.put(key, child);
        return new TagValueOutput(child, ops);
    }

    @Override public void discard(String key) { tag.remove(key); }
    @Override public boolean isEmpty() { return tag.isEmpty(); }
}
