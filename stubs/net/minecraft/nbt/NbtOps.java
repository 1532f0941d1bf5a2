// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/** Codecs over tags: booleans are bytes, numbers keep their kind, maps are compounds. */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number value) {
        // Unlike the game's NbtOps, which turns every number given here into a DoubleTag, this
        // stub keeps the kind. An Integer 5 gives IntTag 5, and a 3.0 of any other Number class
        // gives IntTag 3.
        if (value instanceof Byte b) return ByteTag.valueOf(b);
        if (value instanceof Short s) return ShortTag.valueOf(s);
        if (value instanceof Integer i) return IntTag.valueOf(i);
        if (value instanceof Long l) return LongTag.valueOf(l);
        if (value instanceof Float f) return FloatTag.valueOf(f);
        if (value instanceof Double d) return DoubleTag.valueOf(d);
        // other kinds (parsed JSON numbers): whole numbers become int or long, the rest double
        double d = value.doubleValue();
        long l = value.longValue();
        if (d == l) return l == (int) l ? IntTag.valueOf((int) l) : LongTag.valueOf(l);
        return DoubleTag.valueOf(d);
    }

    @Override
    public Tag createByte(byte value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createShort(short value) {
        return ShortTag.valueOf(value);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    @Override
    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    @Override
    public Tag createFloat(float value) {
        return FloatTag.valueOf(value);
    }

    @Override
    public Tag createDouble(double value) {
        return DoubleTag.valueOf(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public Tag createList(Stream<Tag> values) {
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach((k, v) -> {
            if (v != EndTag.INSTANCE) tag.put(k, v);
        });
        return tag;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input.asNumber().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a number: " + input));
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        // Any nonzero value reads as true here, so FloatTag 0.5f or IntTag 256 gives true. The
        // test byteValue() != 0, used by this stub's Tag.asBoolean and by the DynamicOps default,
        // gives false for both.
        return input.asNumber().map(n -> DataResult.success(n.doubleValue() != 0))
                .orElseGet(() -> DataResult.error(() -> "Not a boolean: " + input));
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input.asString().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a string: " + input));
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) return DataResult.success(list.stream());
        if (input instanceof ByteArrayTag a) {
            byte[] data = a.getAsByteArray();
            return DataResult.success(IntStream.range(0, data.length).mapToObj(i -> ByteTag.valueOf(data[i])));
        }
        if (input instanceof IntArrayTag a) return DataResult.success(Arrays.stream(a.getAsIntArray()).mapToObj(IntTag::valueOf));
        if (input instanceof LongArrayTag a) return DataResult.success(Arrays.stream(a.getAsLongArray()).mapToObj(LongTag::valueOf));
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (input instanceof CompoundTag compound) {
            Map<String, Tag> map = new LinkedHashMap<>();
            for (String key : compound.keySet()) map.put(key, compound.get(key));
            return DataResult.success(map);
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    public <U> U convertTo(DynamicOps<U> out, Tag input) {
        return switch (input.getId()) {
            case Tag.TAG_END -> out.empty();
            case Tag.TAG_BYTE -> out.createByte(((ByteTag) input).value());
            case Tag.TAG_SHORT -> out.createShort(((ShortTag) input).value());
            case Tag.TAG_INT -> out.createInt(((IntTag) input).value());
            case Tag.TAG_LONG -> out.createLong(((LongTag) input).value());
            case Tag.TAG_FLOAT -> out.createFloat(((FloatTag) input).value());
            case Tag.TAG_DOUBLE -> out.createDouble(((DoubleTag) input).value());
            case Tag.TAG_STRING -> out.createString(((StringTag) input).value());
            default -> DynamicOps.super.convertTo(out, input);
        };
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
