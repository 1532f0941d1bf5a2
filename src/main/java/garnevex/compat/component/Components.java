/*
 * Stores data component values as codec-encoded NBT entries under each type's key in an item
 * stack's tag. Reads go through decode, which parses with the type's codec; if parsing fails it
 * logs a warning and returns whatever partial result the codec gives, or null. Writes go through
 * put, which stores an entry only when encoding yields a result. set, update and copy are built
 * from get, put and remove, and read the previous value before changing the tag.
 */
package garnevex.compat.component;

import java.util.function.UnaryOperator;

import garnevex.GarneVex;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2520;

import org.jetbrains.annotations.Nullable;

/**
 * Data components on items are kept as NBT in the {@link class_1799#method_7948()
 * item stack tag}. These keyed helpers read and write codec-serialized component values
 * on top of that tag.
 */
public final class Components {

    private Components() {
    }

    @Nullable
    public static <T> T get(class_1799 stack, DataComponentType<? extends T> type) {
        // A stack without a tag has no components, so every type reads as absent.
        class_2487 tag = stack.method_7969();
        if (tag == null) {
            return null;
        }
        class_2520 value = tag.method_10580(type.key());
        return value == null ? null : decode(type, value);
    }

    @Nullable
    public static <T> T get(class_2487 tag, DataComponentType<? extends T> type) {
        class_2520 value = tag.method_10580(type.key());
        return value == null ? null : decode(type, value);
    }

    @Nullable
    private static <T> T decode(DataComponentType<T> type, class_2520 value) {
        return type.codec()
                .parse(class_2509.field_11560, value)
                .resultOrPartial(e -> GarneVex.LOGGER.warn("Bad {}: {}", type, e))
                .orElse(null);
    }

    /**
     * The fallback is used whenever get gives null, both for a missing key and for a value that
     * failed to decode.
     */
    public static <T> T getOrDefault(class_1799 stack, DataComponentType<? extends T> type, T fallback) {
        T value = get(stack, type);
        return value != null ? value : fallback;
    }

    /**
     * Only the key's presence is checked and nothing is decoded, so a stored value that fails to
     * parse still counts as present.
     */
    public static boolean has(class_1799 stack, DataComponentType<?> type) {
        class_2487 tag = stack.method_7969();
        return tag != null && tag.method_10545(type.key());
    }

    /** @return the previous value */
    @Nullable
    public static <T> T set(class_1799 stack, DataComponentType<T> type, @Nullable T value) {
        // The previous value is read before anything changes so it can be returned. Passing null
        // as the value removes the entry.
        T previous = get(stack, type);
        if (value == null) {
            remove(stack, type);
        } else {
            // If encoding fails, put stores nothing, so the old entry for this key stays in the
            // tag.
            put(stack.method_7948(), type, value);
        }
        return previous;
    }

    public static <T> void put(class_2487 tag, DataComponentType<T> type, T value) {
        type.codec()
                .encodeStart(class_2509.field_11560, value)
                .resultOrPartial(e -> GarneVex.LOGGER.warn("Bad {}: {}", type, e))
                .ifPresent(encoded -> tag.method_10566(type.key(), encoded));
    }

    /** @return the previous value */
    @Nullable
    public static <T> T remove(class_1799 stack, DataComponentType<? extends T> type) {
        T previous = get(stack, type);
        class_2487 tag = stack.method_7969();
        if (tag != null) {
            tag.method_10551(type.key());
            // Once the last key is gone, the tag is cleared from the stack, leaving a stack with
            // no tag at all.
            if (tag.method_33133()) {
                stack.method_7980(null);
            }
        }
        return previous;
    }

    @Nullable
    public static <T> T update(class_1799 stack, DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
        // Example: with nothing stored, a fallback of 0 and an updater adding 1, the stack ends up
        // holding 1 and the call returns null. An updater that returns null removes the component.
        return set(stack, type, updater.apply(getOrDefault(stack, type, fallback)));
    }

    /**
     * When from has no decodable value, to loses its value for this type rather than keeping it.
     */
    public static <T> void copy(class_1799 from, class_1799 to, DataComponentType<T> type) {
        set(to, type, get(from, type));
    }
}
