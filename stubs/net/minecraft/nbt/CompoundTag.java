// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/** Named tags. Getters of a missing key, or of a key holding another kind, give the default. */
public final class CompoundTag implements Tag {
    /** Any format converts through NbtOps; the value must be a map. */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<CompoundTag, T>> decode(DynamicOps<T> ops, T input) {
            Tag tag = ops.convertTo(NbtOps.INSTANCE, input);
            if (tag instanceof CompoundTag compound) return DataResult.success(Pair.of(compound, ops.empty()));
            return DataResult.error(() -> "Not a compound tag: " + tag);
        }

        @Override
        public <T> DataResult<T> encode(CompoundTag input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(NbtOps.INSTANCE.convertTo(ops, input));
        }
    };

    /**
     * Keeps insertion order, so keySet, write and toString follow it; the game backs a compound
     * with a HashMap, whose order is unspecified.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** Returns the tag that was there before, or null. */
    public Tag put(String key, Tag tag) {
        return tags.put(key, Objects.requireNonNull(tag, key));
    }

    public void putByte(String key, byte value) {
        put(key, ByteTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, LongTag.valueOf(value));
    }

    public void putFloat(String key, float value) {
        put(key, FloatTag.valueOf(value));
    }

    public void putDouble(String key, double value) {
        put(key, DoubleTag.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, ByteTag.valueOf(value));
    }

    /** The tag under the key, or null. */
    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Tag remove(String key) {
        return tags.remove(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return get(key) instanceof CompoundTag c ? Optional.of(c) : Optional.empty();
    }

    /** The live compound under the key, or a new empty one that is not stored. */
    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    /** The live list under the key, or a new empty one that is not stored. */
    public ListTag getListOrEmpty(String key) {
        return get(key) instanceof ListTag l ? l : new ListTag();
    }

    public String getStringOr(String key, String fallback) {
        Tag tag = get(key);
        return tag == null ? fallback : tag.asString().orElse(fallback);
    }

    public byte getByteOr(String key, byte fallback) {
        Tag tag = get(key);
        return tag == null ? fallback : tag.asByte().orElse(fallback);
    }

    public int getIntOr(String key, int fallback) {
        Tag tag = get(key);
        return tag == null ? fallback : tag.asInt().orElse(fallback);
    }

    public long getLongOr(String key, long fallback) {
        Tag tag = get(key);
        return tag == null ? fallback : tag.asLong().orElse(fallback);
    }

    public float getFloatOr(String key, float fallback) {
        Tag tag = get(key);
        return tag == null ? fallback : tag.asFloat().orElse(fallback);
    }

    public double getDoubleOr(String key, double fallback) {
        Tag tag = get(key);
        return tag == null ? fallback : tag.asDouble().orElse(fallback);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        Tag tag = get(key);
        return tag == null ? fallback : tag.asBoolean().orElse(fallback);
    }

    /** Copies the other's entries in; compounds present on both sides are merged recursively. */
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag from && tags.get(e.getKey()) instanceof CompoundTag into)
                into.merge(from);
            else
                tags.put(e.getKey(), e.getValue().copy());
        }
        return this;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
