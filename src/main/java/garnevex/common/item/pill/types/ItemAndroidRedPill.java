/*
 * Fills in the two pill hooks for the red pill. Only a human who is not already turning may eat
 * it. Eating it sets the turning time to AndroidData.TURNING_TIME, after which the base class
 * requests an update.
 */
package garnevex.common.item.pill.types;

import garnevex.client.ClientReferences;
import garnevex.common.item.pill.ItemAndroidPill;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.capability.types.android.AndroidData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

/** Starts turning a human into an android ({@link AndroidData#TURNING_TIME} ticks). */
public class ItemAndroidRedPill extends ItemAndroidPill {

    public ItemAndroidRedPill(Item.Properties properties, ClientReferences.Colors pillColor, boolean hasShiftTip) {
        super(properties, pillColor, hasShiftTip);
    }

    @Override
    protected boolean canEat(ICapabilityAndroid android) {
        // Refusing players who are already turning means a second red pill cannot restart a turn
        // in progress. A player who becomes ineligible mid-swallow gets no effect.
        return !android.isAndroid() && !android.isTurning();
    }

    @Override
    protected void onEaten(ServerPlayer player, ICapabilityAndroid android) {
        android.setTurningTime(AndroidData.TURNING_TIME);
    }
}
