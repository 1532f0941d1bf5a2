// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.network.syncher;

/** The id and kind of one synced value of an entity class. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
