package garnevex.common.dialog;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;

/** An entity a player can talk to; it knows who it is talking with. */
public interface DialogNpc {
    /** The player in a conversation with this NPC, or null. */
    @Nullable
    Player getDialogPlayer();

    void setDialogPlayer(@Nullable Player player);
}
