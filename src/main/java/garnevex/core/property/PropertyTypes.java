package garnevex.core.property;

import com.mojang.serialization.Codec;

import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

/**
 * The kinds of value a {@link Property} can hold, each with the codec its value is saved and synced
 * with.
 */
public final class PropertyTypes {
    private PropertyTypes() {
    }

    public static final PropertyType<CompoundTag> NBT = new PropertyType<>(CompoundTag.CODEC, Objects::equals, null);
    public static final PropertyType<Integer> INTEGER = new PropertyType<>(Codec.INT, Objects::equals, null);
    public static final PropertyType<Long> LONG = new PropertyType<>(Codec.LONG, Objects::equals, null);
    public static final PropertyType<Double> DOUBLE = new PropertyType<>(Codec.DOUBLE, Objects::equals, null);
    public static final PropertyType<Boolean> BOOLEAN = new PropertyType<>(Codec.BOOL, Objects::equals, null);
    public static final PropertyType<String> STRING = new PropertyType<>(Codec.STRING, Objects::equals, null);
    /** An empty stack is written as an empty compound. */
    public static final PropertyType<ItemStack> ITEMSTACK = new PropertyType<>(ItemStack.CODEC, ItemStack::matches, ItemStack.EMPTY);

    /**
     * One kind of value. {@link #create} binds a getter and a setter (usually a field of the block
     * entity) into a property.
     */
    public static final class PropertyType<T> {
        private final Codec<T> codec;
        private final BiPredicate<T, T> equal;
        private final T empty;

        private PropertyType(Codec<T> codec, BiPredicate<T, T> equal, T empty) {
            this.codec = codec;
            this.equal = equal;
            this.empty = empty;
        }

        public Property<T> create(Supplier<T> getter, Consumer<T> setter) {
            return new Property<>(this, getter, setter);
        }

        /** True when the client may set a value of this kind through the property manager. */
        public boolean clientSettable() {
            return this != NBT;
        }

        public boolean equal(T a, T b) {
            return a == b || a != null && b != null && equal.test(a, b);
        }

        /** The value as a tag, or null when it cannot be written. */
        public Tag write(T value, HolderLookup.Provider registries) {
            if (value == null) {
                return null;
            }
            if (empty != null && equal(value, empty)) {
                return new CompoundTag();
            }
            return codec.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), value).result().orElse(null);
        }

        /** The value of a tag, or null when the tag does not hold one. */
        public T read(Tag tag, HolderLookup.Provider registries) {
            if (tag == null) {
                return null;
            }
            if (empty != null && tag instanceof CompoundTag compound && compound.isEmpty()) {
                return empty;
            }
            return codec.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag).result().orElse(null);
        }
    }
}
