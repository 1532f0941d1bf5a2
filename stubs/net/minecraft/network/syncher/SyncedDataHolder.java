// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.network.syncher;

/** What owns synced data: told when a value changes. */
public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
