// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.damagesource;

/** A kind of damage: its message id and the exhaustion it causes. */
public record DamageType(String msgId, float exhaustion) {
    public DamageType(String msgId) { this(msgId, 0.1F); }
}
