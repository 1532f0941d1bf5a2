package garnevex.core.property;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;

/**
 * A value of a block entity that is synced to the clients watching it. The value itself lives where
 * the getter and setter point; the {@link PropertyManager} it is added to compares and sends it.
 */
public class Property<T> {
    private final PropertyTypes.PropertyType<T> type;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private int index = -1;

    Property(PropertyTypes.PropertyType<T> type, Supplier<T> getter, Consumer<T> setter) {
        this.type = type;
        this.getter = getter;
        this.setter = setter;
    }

    public T get() {
        return getter.get();
    }

    public T getOrElse(T fallback) {
        T value = get();
        return value == null ? fallback : value;
    }

    public void set(T value) {
        setter.accept(value);
    }

    public PropertyTypes.PropertyType<T> getType() {
        return type;
    }

    /** The position in its manager, or -1 while it is not tracked. */
    public int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    public Tag save(HolderLookup.Provider registries) {
        return type.write(get(), registries);
    }

    /** Sets the value a tag holds; a tag without a valid value changes nothing. */
    public void load(Tag tag, HolderLookup.Provider registries) {
        T value = type.read(tag, registries);
        if (value != null) {
            set(value);
        }
    }
}
