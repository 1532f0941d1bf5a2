// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) {
        this.data = data;
    }

    public byte[] getAsByteArray() {
        return data;
    }

    public int size() {
        return data.length;
    }

    @Override
    public byte getId() {
        return TAG_BYTE_ARRAY;
    }

    @Override
    public ByteArrayTag copy() {
        return new ByteArrayTag(data.clone());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) out.writeByte(v);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArrayTag other && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        // Prints like [1, 2], unlike the game's SNBT form, which adds a B; prefix and a B after
        // each byte.
        return Arrays.toString(data);
    }
}
