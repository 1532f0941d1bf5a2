package garnevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garnevex.core.android.PerkTree;
import garnevex.core.android.PerkUnlocking;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.registry.AttachmentRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Becoming an android, buying perks by the unlocking rules, and a toggled perk acting on the player. */
class AndroidTest {
    private static ICapabilityAndroid android() {
        TestGame.run("garnevex android set true");
        return AttachmentRegistry.android(TestGame.player()).orElseThrow();
    }

    @Test
    void theSetCommandMakesThePlayerAnAndroid() {
        TestGame.run("garnevex android set false");
        assertFalse(AttachmentRegistry.android(TestGame.player()).orElseThrow().isAndroid());
        assertTrue(android().isAndroid());
    }

    @Test
    void unlockingRulesCheckParentXpAndItemsThenTakeTheirCost() {
        TestGame.run("garnevex android set false");
        ICapabilityAndroid android = android();
        ServerPlayer player = TestGame.player();
        player.getInventory().clearContent();
        player.experienceLevel = 100;
        assertEquals(PerkUnlocking.Status.PARENT, PerkUnlocking.check(player, android, PerkTree.HIGH_JUMP));
        player.experienceLevel = 5;
        assertEquals(PerkUnlocking.Status.XP, PerkUnlocking.check(player, android, PerkTree.NIGHT_VISION));
        player.experienceLevel = 30;
        assertEquals(PerkUnlocking.Status.ITEMS, PerkUnlocking.check(player, android, PerkTree.NIGHT_VISION));
        player.getInventory().add(new ItemStack(Items.SPIDER_EYE, 3));
        assertTrue(PerkUnlocking.tryBuy(player, android, PerkTree.NIGHT_VISION));
        assertEquals(2, player.experienceLevel);
        assertEquals(1, player.getInventory().countItem(Items.SPIDER_EYE));
        assertEquals(PerkUnlocking.Status.MAX_LEVEL, PerkUnlocking.check(player, android, PerkTree.NIGHT_VISION));
    }

    @Test
    void aToggledNightVisionPerkGivesTheEffect() {
        ICapabilityAndroid android = android();
        ServerPlayer player = TestGame.player();
        if (!android.getPerkManager().hasPerk(PerkTree.NIGHT_VISION)) android.getPerkManager().buyPerk(PerkTree.NIGHT_VISION);
        if (!android.getPerkManager().hasPerkEnabled(PerkTree.NIGHT_VISION)) TestGame.run("garnevex android toggle nightvision");
        TestGame.run("garnevex android energy 100000");
        TestGame.GAME.server().tickServer();
        assertTrue(TestGame.player().hasEffect(MobEffects.NIGHT_VISION));
    }
}
