// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;

/** A trader looks at the player it trades with. */
public class LookAtTradingPlayerGoal extends LookAtPlayerGoal {
    private final AbstractVillager villager;

    public LookAtTradingPlayerGoal(AbstractVillager villager) {
        super(villager, Player.class, 8.0F);
        this.villager = villager;
    }

    @Override
    public boolean canUse() {
        if (!villager.isTrading()) return false;
        lookAt = villager.getTradingPlayer();
        return true;
    }

    @Override public boolean canContinueToUse() { return villager.isTrading() && lookAt != null && lookAt.isAlive(); }
}
