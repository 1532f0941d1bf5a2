// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.entity;

/** Marks the client-side player-like entities (the ones a player renderer draws). */
public interface ClientAvatarEntity {
}
