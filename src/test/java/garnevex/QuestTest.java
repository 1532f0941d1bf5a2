package garnevex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garnevex.common.quest.Quests;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** A quest read from the mod's data: started, advanced by kills, completed with its reward; or abandoned. */
class QuestTest {
    private static final Identifier HUNT = Identifier.fromNamespaceAndPath("garnevex", "contract_hunt");

    @Test
    void killsAdvanceAQuestToItsReward() {
        ServerPlayer player = TestGame.player();
        ServerLevel level = TestGame.GAME.server().overworld();
        assertNotNull(Quests.get(HUNT));
        int emeralds = player.getInventory().countItem(Items.EMERALD);
        assertNotNull(Quests.start(player, HUNT));
        for (int i = 0; i < 12 && Quests.isActive(player, HUNT); i++) {
            Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
            zombie.setPos(player.getX() + 3, player.getY(), player.getZ());
            level.addFreshEntity(zombie);
            zombie.hurtServer(level, player.damageSources().playerAttack(player), 1000);
            TestGame.GAME.server().tickServer();
        }
        assertFalse(Quests.isActive(player, HUNT));
        assertTrue(Quests.isCompleted(player, HUNT));
        assertTrue(player.getInventory().countItem(Items.EMERALD) >= emeralds + 8);
    }

    @Test
    void anAbandonedQuestIsDropped() {
        ServerPlayer player = TestGame.player();
        Identifier mining = Identifier.fromNamespaceAndPath("garnevex", "contract_mining");
        assertNotNull(Quests.start(player, mining));
        assertTrue(Quests.abandon(player, mining));
        assertFalse(Quests.isActive(player, mining));
    }
}
