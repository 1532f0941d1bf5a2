// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.RegistryOps;

/** A ValueInput reading from a CompoundTag. */
public final class TagValueInput implements ValueInput {
    private final CompoundTag tag;
    private final HolderLookup.Provider registries;

    private TagValueInput(HolderLookup.Provider registries, CompoundTag tag) {
        // A null provider falls back to the stub registry access. The game's create also takes a
        // problem reporter.
        this.registries = registries == null ? RegistryAccess.INSTANCE : registries;
        this.tag = tag;
    }

    public static ValueInput create(HolderLookup.Provider registries, CompoundTag tag) { return new TagValueInput(registries, tag); }

    @Override public boolean getBooleanOr(String key, boolean fallback) { return tag.getBooleanOr(key, fallback); }
    @Override public byte getByteOr(String key, byte fallback) { return tag.getByteOr(key, fallback); }
    @Override public int getIntOr(String key, int fallback) { return tag.getIntOr(key, fallback); }
    @Override public long getLongOr(String key, long fallback) { return tag.getLongOr(key, fallback); }
    @Override public float getFloatOr(String key, float fallback) { return tag.getFloatOr(key, fallback); }
    @Override public double getDoubleOr(String key, double fallback) { return tag.getDoubleOr(key, fallback); }
    @Override public String getStringOr(String key, String fallback) { return tag.getStringOr(key, fallback); }
    /**
     * Only an exact IntTag yields a value. The game's reader accepts any numeric tag and converts
     * it, so a stored byte or long comes back here as empty.
     */
    @Override public Optional<Integer> getInt(String key) { return tag.get(key) instanceof IntTag ? Optional.of(tag.getIntOr(key, 0)) : Optional.empty(); }
    @Override public Optional<Long> getLong(String key) { return tag.get(key) instanceof LongTag ? Optional.of(tag.getLongOr(key, 0)) : Optional.empty(); }
    @Override public Optional<String> getString(String key) { return tag.get(key) instanceof StringTag ? Optional.of(tag.getStringOr(key, "")) : Optional.empty(); }
    @Override public Optional<int[]> getIntArray(String key) { return tag.get(key) instanceof IntArrayTag a ? Optional.of(a.getAsIntArray()) : Optional.empty(); }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        if (!tag.contains(key)) return Optional.empty();
        // A failed parse just gives empty, whereas the game also reports the error to its problem
        // reporter.
        return codec.parse(RegistryOps.create(NbtOps.INSTANCE, registries), tag.get(key)).result();
    }

    @Override public Optional<ValueInput> child(String key) { return tag.getCompound(key).map(c -> new TagValueInput(registries, c)); }
    @Override public ValueInput childOrEmpty(String key) { return new TagValueInput(registries, tag.getCompoundOrEmpty(key)); }
    @Override public Set<String> keySet() { return tag.keySet(); }
    @Override public HolderLookup.Provider lookup() { return registries; }
}
