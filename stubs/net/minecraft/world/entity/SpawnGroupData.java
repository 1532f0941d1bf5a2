// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity;

/** Data shared by the members of a spawned group. */
public interface SpawnGroupData {
}
