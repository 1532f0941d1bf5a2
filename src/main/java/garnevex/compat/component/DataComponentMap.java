package garnevex.compat.component;

import garnevex.compat.DataComponentGetter;

import net.minecraft.class_1799;
import net.minecraft.class_2487;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the vanilla {@code DataComponentMap}: data component values are kept as NBT
 * in a tag. Reads decode from that tag; a {@link Builder} gathers writes into a new tag which
 * can be {@link #applyTo(class_1799) merged} into an item stack.
 */
public final class DataComponentMap implements DataComponentGetter {

    private final class_2487 tag;

    private DataComponentMap(class_2487 tag) {
        this.tag = tag;
    }

    public static DataComponentMap of(class_2487 tag) {
        return new DataComponentMap(tag);
    }

    /**
     * Wraps the item stack's tag, or an empty tag when the stack has none.
     */
    public static DataComponentMap of(class_1799 stack) {
        // The fallback tag belongs to no stack, so writes to it never reach the stack.
        return new DataComponentMap(stack.method_7969() != null ? stack.method_7969() : new class_2487());
    }

    @Override
    @Nullable
    public <T> T get(DataComponentType<? extends T> type) {
        // Decoding uses the same rules as Components, so a bad value reads as null.
        return Components.get(tag, type);
    }

    public class_2487 tag() {
        return tag;
    }

    public boolean isEmpty() {
        return tag.method_33133();
    }

    /** Merges the gathered components into the item stack's tag. */
    public void applyTo(class_1799 stack) {
        // An empty map leaves the stack alone, so a stack without a tag doesn't gain an empty one.
        if (!tag.method_33133()) {
            // Keys in the gathered tag replace matching keys already in the stack's tag whole; other
            // keys are kept.
            class_2487 stackTag = stack.method_7948();
            for (String key : tag.method_10541()) {
                stackTag.method_10566(key, tag.method_10580(key).method_10707());
            }
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private final class_2487 tag = new class_2487();

        public <T> Builder set(DataComponentType<T> type, @Nullable T value) {
            // Null values are skipped, so the builder can only add components, never remove them.
            if (value != null) {
                Components.put(tag, type, value);
            }
            return this;
        }

        public DataComponentMap build() {
            return new DataComponentMap(tag);
        }
    }
}
