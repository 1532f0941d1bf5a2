/*
 * Drives a shared test player through the garnevex android commands and the perk manager, then
 * asserts on energy, health, effects, attributes and XP to check the android rules. Most tests
 * call fresh() first so they start from a freshly re-made android with 50000 energy. The
 * night-vision test instead buys or toggles only what is missing, because the player persists
 * between tests and a blind toggle could switch the perk off. Energy is always read back through
 * the separate energy attachment, not the android data.
 */
package garnevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garnevex.core.android.PerkTree;
import garnevex.core.android.PerkUnlocking;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.capability.types.android.AndroidData;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.serverbound.android.PacketAndroidChangeAbility;
import garnevex.core.packet.type.serverbound.android.PacketAndroidUseAbility;
import garnevex.registry.AttachmentRegistry;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Becoming an android, buying perks by the unlocking rules, and a toggled perk acting on the player. */
class AndroidTest {
    /**
     * Sets the player android by command and returns its attachment; orElseThrow fails the test
     * outright when the attachment is absent instead of carrying an empty Optional further.
     */
    private static ICapabilityAndroid android() {
        TestGame.run("garnevex android set true");
        return AttachmentRegistry.android(TestGame.player()).orElseThrow();
    }

    /** A human made android again: no perks, full health, no hit cooldown, energy at 50000. */
    private static AndroidData fresh() {
        TestGame.run("garnevex android set false");
        // The cast relies on the attachment behind ICapabilityAndroid being AndroidData, whose
        // public fields such as shieldUntil and shieldOn the shield test reads and writes.
        AndroidData data = (AndroidData) android();
        TestGame.run("garnevex android energy 50000");
        ServerPlayer player = TestGame.player();
        player.setHealth(player.getMaxHealth());
        // Without this the second setup in a row could leave a damage cooldown running, and the
        // shield test's first hurtServer call would not register.
        player.invulnerableTime = 0;
        return data;
    }

    /**
     * Reads the stored energy fresh on each call so before/after comparisons see the current
     * value.
     */
    private static int energy() {
        return AttachmentRegistry.androidEnergy(TestGame.player()).orElseThrow().getEnergyStored();
    }

    @Test
    void theSetCommandMakesThePlayerAnAndroid() {
        // Both directions are checked: set false must clear isAndroid before set true turns it on
        // again.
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
        // Each check is set up to fail on one rule only: HIGH_JUMP with 100 levels fails on its
        // missing parent, NIGHT_VISION at level 5 fails on XP, and at level 30 with an emptied
        // inventory on items.
        player.experienceLevel = 100;
        assertEquals(PerkUnlocking.Status.PARENT, PerkUnlocking.check(player, android, PerkTree.HIGH_JUMP));
        player.experienceLevel = 5;
        assertEquals(PerkUnlocking.Status.XP, PerkUnlocking.check(player, android, PerkTree.NIGHT_VISION));
        player.experienceLevel = 30;
        assertEquals(PerkUnlocking.Status.ITEMS, PerkUnlocking.check(player, android, PerkTree.NIGHT_VISION));
        player.getInventory().add(new ItemStack(Items.SPIDER_EYE, 3));
        // With three spider eyes the buy succeeds; the asserts show it took 28 levels (30 to 2)
        // and two eyes (3 to 1).
        assertTrue(PerkUnlocking.tryBuy(player, android, PerkTree.NIGHT_VISION));
        assertEquals(2, player.experienceLevel);
        assertEquals(1, player.getInventory().countItem(Items.SPIDER_EYE));
        // A second check reports MAX_LEVEL, so the same perk cannot be bought again.
        assertEquals(PerkUnlocking.Status.MAX_LEVEL, PerkUnlocking.check(player, android, PerkTree.NIGHT_VISION));
    }

    @Test
    void aToggledNightVisionPerkGivesTheEffectWhileOtherEffectsAreRemoved() {
        ICapabilityAndroid android = android();
        ServerPlayer player = TestGame.player();
        if (!android.getPerkManager().hasPerk(PerkTree.NIGHT_VISION)) android.getPerkManager().buyPerk(PerkTree.NIGHT_VISION);
        if (!android.getPerkManager().hasPerkEnabled(PerkTree.NIGHT_VISION)) TestGame.run("garnevex android toggle nightvision");
        TestGame.run("garnevex android energy 100000");
        // Two unrelated effects are added before a single server tick; after it night vision must
        // be present and both of these gone.
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 200));
        player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 200));
        TestGame.GAME.server().tickServer();
        assertTrue(TestGame.player().hasEffect(MobEffects.NIGHT_VISION));
        assertFalse(TestGame.player().hasEffect(MobEffects.SPEED) || TestGame.player().hasEffect(MobEffects.STRENGTH));
    }

    @Test
    void unlockingRefusesHumansAndCompetitorsAndLetsCreativeSkipTheCost() {
        ICapabilityAndroid android = fresh();
        ServerPlayer player = TestGame.player();
        player.experienceLevel = 100;
        // With NANOBOTS and NANO_ARMOR owned and XP plentiful, ATTACK is refused as COMPETITOR
        // rather than for XP or items.
        android.getPerkManager().buyPerk(PerkTree.NANOBOTS);
        android.getPerkManager().buyPerk(PerkTree.NANO_ARMOR);
        assertEquals(PerkUnlocking.Status.COMPETITOR, PerkUnlocking.check(player, android, PerkTree.ATTACK));
        player.getInventory().clearContent();
        player.experienceLevel = 0;
        // Creative with zero levels and no items must still buy the perk and leave the level at 0;
        // the finally puts survival back so later tests do not run in creative.
        player.setGameMode(GameType.CREATIVE);
        try {
            assertTrue(PerkUnlocking.tryBuy(player, android, PerkTree.NIGHT_VISION));
            assertEquals(0, player.experienceLevel);
        } finally {
            player.setGameMode(GameType.SURVIVAL);
        }
        TestGame.run("garnevex android set false");
        // The same capability object reports NOT_ANDROID once the player is human again.
        assertEquals(PerkUnlocking.Status.NOT_ANDROID, PerkUnlocking.check(player, android, PerkTree.FLOATATION));
    }

    @Test
    void theShieldPickedAndUsedOnTheWheelAbsorbsHitsAndRangedOnesCostEnergyOnce() {
        AndroidData data = fresh();
        // Cleared so a value left by an earlier test cannot stop the shield from starting.
        data.shieldUntil = 0;
        data.getPerkManager().buyPerk(PerkTree.SHIELD);
        // The packets go through NetworkHandler as from a client: first pick shield on the wheel,
        // then use it; one server tick follows before shieldOn is read.
        NetworkHandler.sendToServer(new PacketAndroidChangeAbility("shield"));
        NetworkHandler.sendToServer(new PacketAndroidUseAbility());
        TestGame.GAME.server().tickServer();
        assertTrue(data.shieldOn);
        ServerPlayer player = TestGame.player();
        int before = energy();
        // A 4-damage explosion costs 4 * 256 = 1024 energy; the generic hit right after leaves
        // energy unchanged, and health stays full through both.
        player.hurtServer(player.level(), player.damageSources().explosion(new Vec3(0, 0, 0)), 4);
        assertEquals(before - 4 * 256, energy());
        player.hurtServer(player.level(), player.damageSources().generic(), 4);
        assertEquals(before - 4 * 256, energy());
        assertEquals(player.getMaxHealth(), player.getHealth());
    }

    @Test
    void theSpeedPerkAddsItsMovementModifierOnlyWhileAndroid() {
        fresh().getPerkManager().buyPerk(PerkTree.SPEED);
        // One tick after buying SPEED the modifier garnevex:speed has amount 0.1; turning human
        // removes it without another tick.
        TestGame.GAME.server().tickServer();
        Identifier speed = Identifier.fromNamespaceAndPath("garnevex", "speed");
        var attribute = TestGame.player().getAttribute(Attributes.MOVEMENT_SPEED);
        assertEquals(0.1, attribute.getModifier(speed).amount(), 1e-9);
        TestGame.run("garnevex android set false");
        assertNull(attribute.getModifier(speed));
    }

    @Test
    void aHighJumpIsBoostedAndChargedOnce() {
        fresh().getPerkManager().buyPerk(PerkTree.HIGH_JUMP);
        TestGame.run("garnevex android toggle high_jump");
        ServerPlayer player = TestGame.player();
        // Zeroed motion makes the vertical speed after the jump exactly the jump strength plus the
        // 0.25 boost.
        player.setDeltaMovement(Vec3.ZERO);
        int before = energy();
        player.jumpFromGround();
        // the High Jump cost (1024 per level) plus the android jump cost (512), each once
        assertEquals(before - 1024 - 512, energy());
        assertEquals(player.getAttributeValue(Attributes.JUMP_STRENGTH) + 0.25, player.getDeltaMovement().y, 1e-6);
    }

    @Test
    void inertialDampersHalveAFallOnceAndChargeOnce() {
        fresh().getPerkManager().buyPerk(PerkTree.INERTIAL_DAMPERS);
        ServerPlayer player = TestGame.player();
        double safe = player.getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        int before = energy();
        // The fall is 10 blocks past the safe distance and must cost 5 health; the energy charge
        // is the whole distance halved and truncated, e.g. a safe distance of 3 gives 13 * 0.5 =
        // 6.5, charged as 6.
        player.causeFallDamage(safe + 10, 1, player.damageSources().fall());
        assertEquals(player.getMaxHealth() - 5, player.getHealth(), 1e-4);
        assertEquals(before - (int) ((safe + 10) * 0.5), energy());
    }
}
