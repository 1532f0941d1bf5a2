// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** An entity's synced values, by accessor id; changed values are flagged dirty. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();
    private final SyncedDataHolder owner;
    private final Item<?>[] items;
    private boolean dirty;

    private SynchedEntityData(SyncedDataHolder owner, Item<?>[] items) {
        this.owner = owner;
        this.items = items;
    }

    /** A new accessor for the class: ids follow those of its superclasses. */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> type, EntityDataSerializer<T> serializer) {
        synchronized (ID_COUNTS) {
            int id;
            if (ID_COUNTS.containsKey(type)) {
                id = ID_COUNTS.get(type) + 1;
            } else {
                int parent = -1;
                for (Class<?> c = type.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (ID_COUNTS.containsKey(c)) { parent = ID_COUNTS.get(c); break; }
                }
                id = parent + 1;
            }
            if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            ID_COUNTS.put(type, id);
            return serializer.createAccessor(id);
        }
    }

    private <T> Item<T> item(EntityDataAccessor<T> accessor) {
        @SuppressWarnings("unchecked")
        Item<T> item = accessor.id() < items.length ? (Item<T>) items[accessor.id()] : null;
        if (item == null) throw new IllegalArgumentException("Unknown data id " + accessor.id() + " for " + owner.getClass());
        return item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) { return item(accessor).value; }

    public <T> void set(EntityDataAccessor<T> accessor, T value) { set(accessor, value, false); }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        Item<T> item = item(accessor);
        if (force || !Objects.equals(item.value, value)) {
            item.value = value;
            item.dirty = true;
            dirty = true;
            owner.onSyncedDataUpdated(accessor);
        }
    }

    public boolean isDirty() { return dirty; }

    /** Clears the dirty flags (after the values were sent). */
    public void clearDirty() {
        dirty = false;
        for (Item<?> item : items) if (item != null) item.dirty = false;
    }

    private static final class Item<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty;

        Item(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }

    public static class Builder {
        private final SyncedDataHolder owner;
        private final Item<?>[] items = new Item<?>[255];

        public Builder(SyncedDataHolder owner) { this.owner = owner; }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items[accessor.id()] != null) throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            items[accessor.id()] = new Item<>(accessor, accessor.serializer().copy(value));
            return this;
        }

        public SynchedEntityData build() {
            int n = 0;
            // The array is cut after the highest defined id and gaps stay null until item()
            // rejects them; the game's builder throws at build time for any id of the class that
            // was never defined.
            for (int i = 0; i < items.length; i++) if (items[i] != null) n = i + 1;
            Item<?>[] out = new Item<?>[n];
            System.arraycopy(items, 0, out, 0, n);
            return new SynchedEntityData(owner, out);
        }
    }
}
