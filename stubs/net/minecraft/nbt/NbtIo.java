// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Reads and writes a root compound: its id, an empty name, then the payload (each compound entry is
 * id, name, payload, ended by an end byte). Compressed forms are gzip.
 */
public final class NbtIo {
    private NbtIo() {
    }

    public static CompoundTag readCompressed(Path file, NbtAccounter accounter) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            return readCompressed(in, accounter);
        }
    }

    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)));
        return read(data, accounter);
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        try (OutputStream out = Files.newOutputStream(file)) {
            writeCompressed(tag, out);
        }
    }

    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(gzip));
        write(tag, data);
        data.flush();
        gzip.finish();
    }

    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            return read(in, NbtAccounter.unlimitedHeap());
        }
    }

    public static void write(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
            write(tag, out);
        }
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        return read(in, NbtAccounter.unlimitedHeap());
    }

    public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        byte id = in.readByte();
        if (id != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound, found type " + id);
        in.readUTF();
        return (CompoundTag) readPayload(id, in, accounter);
    }

    private static Tag readPayload(byte id, DataInput in, NbtAccounter accounter) throws IOException {
        switch (id) {
            case Tag.TAG_END -> {
                return EndTag.INSTANCE;
            }
            case Tag.TAG_BYTE -> {
                // Bytes are counted here as payload sizes on the wire (1 for a byte, 4 for an int,
                // 2 plus the length for a string). The game counts larger in-memory estimates, so
                // a quota that passes here can fail there.
                accounter.accountBytes(1);
                return ByteTag.valueOf(in.readByte());
            }
            case Tag.TAG_SHORT -> {
                accounter.accountBytes(2);
                return ShortTag.valueOf(in.readShort());
            }
            case Tag.TAG_INT -> {
                accounter.accountBytes(4);
                return IntTag.valueOf(in.readInt());
            }
            case Tag.TAG_LONG -> {
                accounter.accountBytes(8);
                return LongTag.valueOf(in.readLong());
            }
            case Tag.TAG_FLOAT -> {
                accounter.accountBytes(4);
                return FloatTag.valueOf(in.readFloat());
            }
            case Tag.TAG_DOUBLE -> {
                accounter.accountBytes(8);
                return DoubleTag.valueOf(in.readDouble());
            }
            case Tag.TAG_STRING -> {
                String s = in.readUTF();
                accounter.accountBytes(2L + s.length());
                return StringTag.valueOf(s);
            }
            case Tag.TAG_BYTE_ARRAY -> {
                byte[] data = new byte[length(in, accounter, 1)];
                in.readFully(data);
                return new ByteArrayTag(data);
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] data = new int[length(in, accounter, 4)];
                for (int i = 0; i < data.length; i++) data[i] = in.readInt();
                return new IntArrayTag(data);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] data = new long[length(in, accounter, 8)];
                for (int i = 0; i < data.length; i++) data[i] = in.readLong();
                return new LongArrayTag(data);
            }
            case Tag.TAG_LIST -> {
                accounter.pushDepth();
                byte type = in.readByte();
                int size = length(in, accounter, 4);
                if (type == Tag.TAG_END && size > 0) throw new IOException("List of end tags with " + size + " elements");
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    // An element type of MIXED, with an id before each element, is this stub's own
                    // layout. The game stores a list of mixed kinds by wrapping each element in a
                    // compound and has no such type byte.
                    byte element = type == ListTag.MIXED ? in.readByte() : type;
                    list.add(readPayload(element, in, accounter));
                }
                accounter.popDepth();
                return list;
            }
            case Tag.TAG_COMPOUND -> {
                accounter.pushDepth();
                CompoundTag tag = new CompoundTag();
                byte entry;
                while ((entry = in.readByte()) != Tag.TAG_END) {
                    String key = in.readUTF();
                    accounter.accountBytes(2L + key.length() + 1);
                    tag.put(key, readPayload(entry, in, accounter));
                }
                accounter.popDepth();
                return tag;
            }
            default -> throw new IOException("Unknown tag type " + id);
        }
    }

    private static int length(DataInput in, NbtAccounter accounter, int elementBytes) throws IOException {
        int length = in.readInt();
        if (length < 0) throw new IOException("Negative length " + length);
        accounter.accountBytes(4L + (long) length * elementBytes);
        return length;
    }
}
