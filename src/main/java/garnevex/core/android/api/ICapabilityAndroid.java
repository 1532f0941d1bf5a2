package garnevex.core.android.api;

import garnevex.core.android.api.perk.AndroidPerkManager;

import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * A living entity's android state: whether it is (or is turning into) an android, its perks,
 * its selected ability and its body parts.
 */
public interface ICapabilityAndroid {
    /** The entity this state belongs to; null only for detached default data. */
    LivingEntity getHolder();

    boolean isAndroid();

    void setAndroid(boolean android);

    /** Ticks left of the transformation into an android; 0 when not turning. */
    int getTurningTime();

    void setTurningTime(int time);

    default boolean isTurning() {
        return getTurningTime() > 0;
    }

    /** Name of the perk selected on the ability wheel; empty when none. */
    String getActiveAbility();

    void setActiveAbility(String ability);

    AndroidPerkManager getPerkManager();

    /** Body part slots: head, arms, legs, chest, other, battery. */
    Container getParts();

    /** Marks the state as changed so the holder's clients are brought up to date. */
    void requestUpdate();

    /** Server tick of the holder: transformation, perks, abilities and syncing. */
    void tickServer(Player player);

    /** Client tick of the local player: movement the client predicts. */
    void tickClient(Player player);

    /** Makes the holder human again: perks, abilities and the transformation are cleared. */
    void revertToHuman(Player player);

    /** Experience levels spent on the owned perks, as a reset would refund them. */
    int getResetXP();

    /** Clears every perk and returns the levels to refund ({@link #getResetXP()}). */
    int resetPerks(Player player);
}
