// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

public final class ExtraCodecs {
    public static final Codec<Integer> POSITIVE_INT = Codec.INT.flatXmap(
            i -> i > 0 ? DataResult.success(i) : DataResult.error(() -> "Value must be positive: " + i), DataResult::success);
    /** Any value, read as JSON. */
    public static final Codec<JsonElement> JSON = new Codec<>() {
        @Override
        public <T> DataResult<com.mojang.datafixers.util.Pair<JsonElement, T>> decode(com.mojang.serialization.DynamicOps<T> ops, T input) {
            return DataResult.success(com.mojang.datafixers.util.Pair.of(ops.convertTo(JsonOps.INSTANCE, input), ops.empty()));
        }

        @Override
        public <T> DataResult<T> encode(JsonElement input, com.mojang.serialization.DynamicOps<T> ops, T prefix) {
            // Unlike the game's codec, a non-empty prefix is dropped here rather than merged with
            // the result.
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, input));
        }
    };

    private ExtraCodecs() {
    }
}
