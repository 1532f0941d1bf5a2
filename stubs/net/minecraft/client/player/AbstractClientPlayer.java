// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.player;

import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.common.NeoForge;

/** A player as the client sees it (the local player or another one), with the model shape of its skin. */
public abstract class AbstractClientPlayer extends Player implements ClientAvatarEntity {
    private PlayerModelType skinModel = PlayerModelType.WIDE;

    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    public PlayerModelType getSkinModel() {
        return skinModel;
    }

    public void setSkinModel(PlayerModelType skinModel) {
        this.skinModel = skinModel;
    }

    /** The field-of-view modifier: 1 before listeners of ComputeFovModifierEvent change it. */
    public float getFieldOfViewModifier() {
        return NeoForge.EVENT_BUS.post(new ComputeFovModifierEvent(this, 1.0f)).getNewFovModifier();
    }
}
