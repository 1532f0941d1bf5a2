// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.player;

/** The two player model shapes. */
public enum PlayerModelType {
    WIDE("default"), SLIM("slim");

    private final String id;

    PlayerModelType(String id) { this.id = id; }

    public String id() { return id; }
}
