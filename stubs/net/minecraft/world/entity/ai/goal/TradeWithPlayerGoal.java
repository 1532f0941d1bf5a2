// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.player.Player;

/** A trader stands still while a nearby player trades with it. */
public class TradeWithPlayerGoal extends Goal {
    private final AbstractVillager mob;

    public TradeWithPlayerGoal(AbstractVillager mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        Player player = mob.getTradingPlayer();
        return mob.isAlive() && player != null && mob.onGround() && mob.distanceToSqr(player) <= 16.0;
    }

    @Override public void start() { mob.getNavigation().stop(); }
    @Override public void stop() { mob.setTradingPlayer(null); }
}
