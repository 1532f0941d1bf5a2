/*
 * Adapts friendly-buffer reads and writes for block positions, global positions, UUIDs, item
 * stacks and ingredients into stream codecs. The position and UUID codecs work on any ByteBuf,
 * while the stack and ingredient codecs need a RegistryFriendlyByteBuf.
 */
package garnevex.compat.codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_1856;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_4208;

/** Stream codecs for vanilla types: positions, UUIDs, item stacks and ingredients. */
public final class VanillaCodecs {
    private VanillaCodecs() {
    }

    /**
     * Reuses a class_2540 buffer as it is and otherwise wraps it, just as ByteBufCodecs does.
     */
    private static class_2540 friendly(ByteBuf buf) {
        return buf instanceof class_2540 f ? f : new class_2540(buf);
    }

    public static final StreamCodec<ByteBuf, class_2338> BLOCK_POS =
            StreamCodec.of((b, v) -> friendly(b).method_10807(v), b -> friendly(b).method_10811());

    public static final StreamCodec<ByteBuf, class_4208> GLOBAL_POS =
            StreamCodec.of((b, v) -> friendly(b).method_44113(v), b -> friendly(b).method_44117());

    public static final StreamCodec<ByteBuf, UUID> UUID_CODEC =
            StreamCodec.of((b, v) -> friendly(b).method_10797(v), b -> friendly(b).method_10790());

    /** The buffer's own item stack reader already handles empty stacks, so the plain and
     *  optional codecs are the same. */
    public static final StreamCodec<RegistryFriendlyByteBuf, class_1799> ITEM_STACK_OPTIONAL =
            StreamCodec.of(class_2540::method_10793, class_2540::method_10819);

    /**
     * This is the same instance as ITEM_STACK_OPTIONAL, so both write identical bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, class_1799> ITEM_STACK = ITEM_STACK_OPTIONAL;

    /**
     * The list is count-prefixed with no size limit, because the two-argument collection passes
     * Integer.MAX_VALUE as the maximum.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, List<class_1799>> ITEM_STACK_OPTIONAL_LIST =
            ByteBufCodecs.collection(ArrayList::new, ITEM_STACK_OPTIONAL);

    /**
     * The lambda swaps the argument order because the ingredient writes itself into the buffer,
     * while reading goes through a static method.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, class_1856> INGREDIENT =
            StreamCodec.of((b, v) -> v.method_8088(b), class_1856::method_8086);
}
