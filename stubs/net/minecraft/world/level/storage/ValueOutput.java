// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

/** Where an object writes its saved state, by key. */
public interface ValueOutput {
    void putBoolean(String key, boolean value);
    void putByte(String key, byte value);
    void putShort(String key, short value);
    void putInt(String key, int value);
    void putLong(String key, long value);
    void putFloat(String key, float value);
    void putDouble(String key, double value);
    void putString(String key, String value);
    void putIntArray(String key, int[] value);

    <T> void store(String key, Codec<T> codec, T value);

    default <T> void storeNullable(String key, Codec<T> codec, T value) { if (value != null) store(key, codec, value); }

    ValueOutput child(String key);

    void discard(String key);

    boolean isEmpty();
}
