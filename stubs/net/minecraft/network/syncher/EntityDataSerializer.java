// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.network.syncher;

/** A kind of synced entity value. */
public interface EntityDataSerializer<T> {
    default T copy(T value) { return value; }

    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
