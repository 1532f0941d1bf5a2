/*
 * Runs client-side checks against the one Minecraft instance while the server side is driven
 * through TestGame commands and ticks. State is set on the server player, a server or client tick
 * carries it over, and the client player's attachments, the HUD strings, the sound list or the
 * player position are compared with it. Drawing is checked by calling MC.render() and reading the
 * strings guiGraphics recorded. Client and server persist across tests, so tests turn the player
 * human again, clear the pool, abandon the quest or release the key once they are done.
 */
package garnevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import garnevex.client.MOClient;
import garnevex.client.keys.KeyBinds;
import garnevex.common.quest.Quests;
import garnevex.core.android.PerkTree;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.android.api.perk.IAndroidPerk;
import garnevex.core.capability.types.android.AndroidData;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.serverbound.android.PacketAndroidChangeAbility;
import garnevex.core.packet.type.serverbound.android.PacketAndroidUseAbility;
import garnevex.registry.AttachmentRegistry;
import garnevex.registry.EntityRegistry;
import garnevex.registry.ItemRegistry;
import garnevex.registry.MenuRegistry;
import garnevex.registry.SoundRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraft.core.component.DataComponents;
import org.junit.jupiter.api.Test;

/** The client side as --client starts it: registrations, the android HUD, the ability wheel, the quest HUD, tooltips. */
class ClientTest {
    /**
     * The one client instance every test reads from and ticks.
     */
    private static final Minecraft MC = Minecraft.getInstance();

    /**
     * Sets the server player android and returns its attachment, failing if the attachment is
     * absent.
     */
    private static ICapabilityAndroid serverAndroid() {
        TestGame.run("garnevex android set true");
        return AttachmentRegistry.android(TestGame.player()).orElseThrow();
    }

    @Test
    void theClientStartRegistersLayersKeysScreensRenderersAndExtensions() {
        // c holds what the client start registered; the loop checks name the missing layer or
        // entity type in their failure message.
        var c = TestGame.GAME.client();
        var layers = MC.gui.layers().keySet();
        for (String id : List.of("android_hud", "quest_hud", "android_ability_wheel", "weapon_hud"))
            assertTrue(layers.contains(Identifier.fromNamespaceAndPath("garnevex", id)), id);
        assertTrue(c.keyMappings().getKeyMappings().containsAll(KeyBinds.ALL));
        assertTrue(c.keyMappings().getCategories().contains(KeyBinds.CATEGORY));
        assertTrue(c.menuScreens().getScreens().containsKey(MenuRegistry.MENU_STAR_MAP.get()));
        // Every entity type the mod registers must have a renderer keyed by the type itself.
        for (var type : EntityRegistry.ENTITIES.getEntries())
            assertTrue(MC.gameRenderer.entityRenderers().containsKey(type.get()), type.getId().toString());
        assertTrue(c.selectProperties().getProperties().containsKey(MOClient.WeaponState.ID));
        assertTrue(c.clientExtensions().getItemExtensions().containsKey(ItemRegistry.ITEM_TRITANIUM_HELMET.get()));
        // For these registers only that something was registered is checked.
        assertTrue(!c.blockColors().getColors().isEmpty() && !c.fluidModels().getModels().isEmpty()
                && !c.pipelines().getPipelines().isEmpty() && !c.pictureInPictureRenderers().getRenderers().isEmpty());
    }

    @Test
    void oneFrameOfTheAndroidHudDrawsTheSyncedEnergyAndNoneForAHuman() {
        ICapabilityAndroid android = serverAndroid();
        TestGame.run("garnevex android energy 25000");
        MC.render();
        // 25000 stored must render as 25%, a quarter of the 100000 other tests charge to; all
        // recorded strings are printed on failure.
        assertTrue(MC.guiGraphics().strings().contains("25%"), MC.guiGraphics().strings().toString());
        // what a perk spends each tick reaches the client without a change of state
        if (!android.getPerkManager().hasPerk(PerkTree.NIGHT_VISION)) android.getPerkManager().buyPerk(PerkTree.NIGHT_VISION);
        if (!android.getPerkManager().hasPerkEnabled(PerkTree.NIGHT_VISION)) TestGame.run("garnevex android toggle nightvision");
        // Five ticks with night vision enabled must lower the server's energy, and the client must
        // hold the same figure without any command in between.
        for (int i = 0; i < 5; i++) TestGame.GAME.server().tickServer();
        int energy = TestGame.player().getData(AttachmentRegistry.ANDROID_ENERGY).getEnergyStored();
        assertTrue(energy < 25000);
        assertEquals(energy, MC.player.getData(AttachmentRegistry.ANDROID_ENERGY).getEnergyStored());
        TestGame.run("garnevex android set false");
        MC.render();
        // Once the player is human, no HUD string may end in %.
        assertTrue(MC.guiGraphics().strings().stream().noneMatch(s -> s.endsWith("%")), "a human gets no android HUD");
    }

    @Test
    void theClientHoldsTheServersTurningCountRunningAbilitiesAndCooldowns() {
        TestGame.run("garnevex android set false");
        ServerPlayer player = TestGame.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ItemRegistry.ITEM_ANDROID_PILL_RED.get()));
        // The red pill is used through the server game mode; after 60 ticks the player must still
        // be turning, with the turning time below TURNING_TIME - 20, and the client must show the
        // same count.
        player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
        for (int i = 0; i < 60; i++) TestGame.GAME.server().tickServer();
        AndroidData server = player.getData(AttachmentRegistry.ANDROID_DATA), client = MC.player.getData(AttachmentRegistry.ANDROID_DATA);
        assertTrue(server.isTurning() && server.getTurningTime() < AndroidData.TURNING_TIME - 20);
        assertEquals(server.getTurningTime(), client.getTurningTime());
        // The transformation music must have been played exactly once on the client.
        assertEquals(1, MC.getSoundManager().played().stream().filter(s -> s.getSound() == SoundRegistry.MUSIC_TRANSFORMATION.get()).count());
        TestGame.run("garnevex android set true");
        TestGame.run("garnevex android energy 100000");
        // The chained assignment clears both times so values from earlier tests cannot block the
        // shield or the shockwave.
        server.shieldUntil = server.nextShockwaveTime = 0;
        // Each perk is bought, picked and used in turn, so all six packets go out before the
        // single server tick.
        for (String perk : List.of("shield", "cloak", "shockwave")) {
            server.getPerkManager().buyPerk(IAndroidPerk.PERKS.get(perk));
            NetworkHandler.sendToServer(new PacketAndroidChangeAbility(perk));
            NetworkHandler.sendToServer(new PacketAndroidUseAbility());
        }
        TestGame.GAME.server().tickServer();
        assertTrue(server.shieldOn && server.cloakOn && server.nextShockwaveTime > 0);
        // Comparing two lists checks every synced field in one assert; nextTeleportTime is
        // compared too, though teleport is never used here.
        assertEquals(List.of(true, true, server.shieldUntil, server.nextTeleportTime, server.nextShockwaveTime),
                List.of(client.shieldOn, client.cloakOn, client.shieldUntil, client.nextTeleportTime, client.nextShockwaveTime));
        TestGame.run("garnevex android set false");
    }

    @Test
    void turningTheWheelPicksTheOwnedPerkItPointsAtOnTheServer() {
        ICapabilityAndroid android = serverAndroid();
        // Earlier buys are cleared so the wheel holds just cloak and shield, with cloak active at
        // the start.
        android.resetPerks(TestGame.player());
        android.getPerkManager().buyPerk(PerkTree.CLOAK);
        android.getPerkManager().buyPerk(PerkTree.SHIELD);
        android.setActiveAbility("cloak");
        // requestUpdate plus a tick sends the perks and active ability to the client before the
        // wheel opens.
        android.requestUpdate();
        TestGame.GAME.server().tickServer();
        float pitch = MC.player.getXRot();
        // The switch key is held across client ticks while the mouse moves 100 down; the finally
        // releases it and ticks once more, so the key is never left held for other tests and the
        // pick reaches the server before the assert.
        KeyBinds.ANDROID_ABILITY_SWITCH.setDown(true);
        try {
            MC.tick();
            // wheel perks are cloak (top) and shield (bottom): pointing down picks shield
            MC.mouseHandler.onMove(MC.mouseHandler.xpos(), MC.mouseHandler.ypos() + 100);
            MC.tick();
        } finally {
            KeyBinds.ANDROID_ABILITY_SWITCH.setDown(false);
            MC.tick();
        }
        assertEquals("shield", AttachmentRegistry.android(TestGame.player()).orElseThrow().getActiveAbility());
        assertEquals(pitch, MC.player.getXRot(), 1e-4, "the open wheel keeps the camera still");
    }

    @Test
    void inWaterOnlyAnAndroidWithFloatationSwimsUp() {
        ICapabilityAndroid android = serverAndroid();
        BlockPos pool = new BlockPos(600, 70, 600);
        // The ten-block water column is set only on the client level, since the swim is run by
        // client ticks.
        for (int y = 0; y < 10; y++) MC.level.setBlockAndUpdate(pool.above(y), Blocks.WATER.defaultBlockState());
        Vec3 at = MC.player.position();
        // The same swim is measured before and after FLOATATION; the perk reaches the client
        // through requestUpdate and a server tick.
        double sinking = swimUp(pool);
        android.getPerkManager().buyPerk(PerkTree.FLOATATION);
        android.requestUpdate();
        TestGame.GAME.server().tickServer();
        double floating = swimUp(pool);
        // The water is cleared and the player put back before the assert, so a failure still
        // leaves the world as it was.
        for (int y = 0; y < 10; y++) MC.level.setBlockAndUpdate(pool.above(y), Blocks.AIR.defaultBlockState());
        MC.player.snapTo(at.x, at.y, at.z, 0, 0);
        TestGame.run("garnevex android set false");
        // Without the perk the player must rise less than half a block; with it, more than one.
        assertTrue(sinking < 0.5 && floating > 1, sinking + " / " + floating);
    }

    /** How far the client's player rises holding jump for a second from the middle of the pool. */
    private static double swimUp(BlockPos pool) {
        // Starting 3 blocks up inside the 10-block column keeps the player in water from the first
        // tick.
        MC.player.snapTo(pool.getX() + 0.5, pool.getY() + 3, pool.getZ() + 0.5, 0, 0);
        MC.player.setDeltaMovement(Vec3.ZERO);
        MC.player.setJumping(true);
        for (int i = 0; i < 20; i++) MC.tick();
        MC.player.setJumping(false);
        // A positive result is a rise above the start height, a negative one a sink.
        return MC.player.getY() - (pool.getY() + 3);
    }

    @Test
    void aStartedQuestShowsOnTheQuestHud() {
        Identifier mining = Identifier.fromNamespaceAndPath("garnevex", "contract_mining");
        // The title comes from the client's I18n for the quest's key, the text the HUD is expected
        // to draw.
        String title = I18n.get(Quests.get(mining).key() + ".title");
        Quests.start(TestGame.player(), mining);
        boolean shown = false;
        // notices queue one after another, so earlier ones (other tests) may be shown first
        for (int i = 0; i < 4000 && !shown; i++) {
            MC.tick();
            // The HUD is rendered and read only every 20 ticks, for at most 4000 ticks.
            if (i % 20 == 0) {
                MC.render();
                shown = MC.guiGraphics().strings().stream().anyMatch(s -> s.contains(title));
            }
        }
        // The quest is abandoned before the assert so a failure does not leave it running for
        // later tests.
        Quests.abandon(TestGame.player(), mining);
        assertTrue(shown);
    }

    @Test
    void aLegendaryPartsTooltipGetsItsTypeAndBonusLines() {
        ItemStack part = new ItemStack(ItemRegistry.ITEM_ROGUE_ANDROID_ARMS.get());
        CompoundTag tag = new CompoundTag();
        // The part's custom data holds a Type byte and a CustomAttributes list whose entries carry
        // name, amount and operation.
        tag.putByte("Type", (byte) 1);
        ListTag attributes = new ListTag();
        attributes.add(attribute("max_health", 4, 0));
        attributes.add(attribute("battery_use", -0.06, 1));
        tag.put("CustomAttributes", attributes);
        part.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        List<String> lines = part.getTooltipLines(Item.TooltipContext.of(MC.level), MC.player, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList();
        // The tooltip shows untranslated keys here, each with its value put before it: amount 4
        // with operation 0 reads +4, and -0.06 with operation 1 reads -6%.
        assertEquals(List.of(part.getHoverName().getString(), "tooltip.garnevex.rogue_android_part.range",
                "+4 tooltip.garnevex.legendary.max_health", "-6% tooltip.garnevex.legendary.battery_use"), lines);
    }

    /**
     * Builds one CustomAttributes entry for the tooltip test.
     */
    private static CompoundTag attribute(String name, double amount, int operation) {
        CompoundTag entry = new CompoundTag();
        entry.putString("Name", name);
        entry.putDouble("Amount", amount);
        entry.putInt("Operation", operation);
        return entry;
    }
}
