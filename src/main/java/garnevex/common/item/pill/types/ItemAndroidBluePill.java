/*
 * Fills in the two pill hooks for the blue pill. Only a full android that is not mid-turn may eat
 * it, and eating it calls revertToHuman on the player.
 */
package garnevex.common.item.pill.types;

import garnevex.client.ClientReferences;
import garnevex.common.item.pill.ItemAndroidPill;
import garnevex.core.android.api.ICapabilityAndroid;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

/** Turns an android back into a human. */
public class ItemAndroidBluePill extends ItemAndroidPill {

    public ItemAndroidBluePill(Item.Properties properties, ClientReferences.Colors pillColor, boolean hasShiftTip) {
        super(properties, pillColor, hasShiftTip);
    }

    @Override
    protected boolean canEat(ICapabilityAndroid android) {
        // Humans and players still turning are refused. use then returns FAIL before swallowing
        // starts, and the same check runs again when swallowing finishes.
        return android.isAndroid() && !android.isTurning();
    }

    @Override
    protected void onEaten(ServerPlayer player, ICapabilityAndroid android) {
        android.revertToHuman(player);
    }
}
