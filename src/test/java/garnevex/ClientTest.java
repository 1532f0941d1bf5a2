package garnevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import garnevex.client.MOClient;
import garnevex.client.keys.KeyBinds;
import garnevex.common.quest.Quests;
import garnevex.core.android.PerkTree;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.registry.AttachmentRegistry;
import garnevex.registry.EntityRegistry;
import garnevex.registry.ItemRegistry;
import garnevex.registry.MenuRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.core.component.DataComponents;
import org.junit.jupiter.api.Test;

/** The client side as --client starts it: registrations, the android HUD, the ability wheel, the quest HUD, tooltips. */
class ClientTest {
    private static final Minecraft MC = Minecraft.getInstance();

    private static ICapabilityAndroid serverAndroid() {
        TestGame.run("garnevex android set true");
        return AttachmentRegistry.android(TestGame.player()).orElseThrow();
    }

    @Test
    void theClientStartRegistersLayersKeysScreensRenderersAndExtensions() {
        var c = TestGame.GAME.client();
        var layers = MC.gui.layers().keySet();
        for (String id : List.of("android_hud", "quest_hud", "android_ability_wheel", "weapon_hud"))
            assertTrue(layers.contains(Identifier.fromNamespaceAndPath("garnevex", id)), id);
        assertTrue(c.keyMappings().getKeyMappings().containsAll(KeyBinds.ALL));
        assertTrue(c.keyMappings().getCategories().contains(KeyBinds.CATEGORY));
        assertTrue(c.menuScreens().getScreens().containsKey(MenuRegistry.MENU_STAR_MAP.get()));
        for (var type : EntityRegistry.ENTITIES.getEntries())
            assertTrue(MC.gameRenderer.entityRenderers().containsKey(type.get()), type.getId().toString());
        assertTrue(c.selectProperties().getProperties().containsKey(MOClient.WeaponState.ID));
        assertTrue(c.clientExtensions().getItemExtensions().containsKey(ItemRegistry.ITEM_TRITANIUM_HELMET.get()));
        assertTrue(!c.blockColors().getColors().isEmpty() && !c.fluidModels().getModels().isEmpty()
                && !c.pipelines().getPipelines().isEmpty() && !c.pictureInPictureRenderers().getRenderers().isEmpty());
    }

    @Test
    void oneFrameOfTheAndroidHudDrawsTheSyncedEnergyAndNoneForAHuman() {
        ICapabilityAndroid android = serverAndroid();
        TestGame.run("garnevex android energy 25000");
        MC.render();
        assertTrue(MC.guiGraphics().strings().contains("25%"), MC.guiGraphics().strings().toString());
        // what a perk spends each tick reaches the client without a change of state
        if (!android.getPerkManager().hasPerk(PerkTree.NIGHT_VISION)) android.getPerkManager().buyPerk(PerkTree.NIGHT_VISION);
        if (!android.getPerkManager().hasPerkEnabled(PerkTree.NIGHT_VISION)) TestGame.run("garnevex android toggle nightvision");
        for (int i = 0; i < 5; i++) TestGame.GAME.server().tickServer();
        int energy = TestGame.player().getData(AttachmentRegistry.ANDROID_ENERGY).getEnergyStored();
        assertTrue(energy < 25000);
        assertEquals(energy, MC.player.getData(AttachmentRegistry.ANDROID_ENERGY).getEnergyStored());
        TestGame.run("garnevex android set false");
        MC.render();
        assertTrue(MC.guiGraphics().strings().stream().noneMatch(s -> s.endsWith("%")), "a human gets no android HUD");
    }

    @Test
    void turningTheWheelPicksTheOwnedPerkItPointsAtOnTheServer() {
        ICapabilityAndroid android = serverAndroid();
        android.resetPerks(TestGame.player());
        android.getPerkManager().buyPerk(PerkTree.CLOAK);
        android.getPerkManager().buyPerk(PerkTree.SHIELD);
        android.setActiveAbility("cloak");
        android.requestUpdate();
        TestGame.GAME.server().tickServer();
        float pitch = MC.player.getXRot();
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
    void aStartedQuestShowsOnTheQuestHud() {
        Identifier mining = Identifier.fromNamespaceAndPath("garnevex", "contract_mining");
        String title = I18n.get(Quests.get(mining).key() + ".title");
        Quests.start(TestGame.player(), mining);
        boolean shown = false;
        // notices queue one after another, so earlier ones (other tests) may be shown first
        for (int i = 0; i < 4000 && !shown; i++) {
            MC.tick();
            if (i % 20 == 0) {
                MC.render();
                shown = MC.guiGraphics().strings().stream().anyMatch(s -> s.contains(title));
            }
        }
        Quests.abandon(TestGame.player(), mining);
        assertTrue(shown);
    }

    @Test
    void aLegendaryPartsTooltipGetsItsTypeAndBonusLines() {
        ItemStack part = new ItemStack(ItemRegistry.ITEM_ROGUE_ANDROID_ARMS.get());
        CompoundTag tag = new CompoundTag();
        tag.putByte("Type", (byte) 1);
        ListTag attributes = new ListTag();
        attributes.add(attribute("max_health", 4, 0));
        attributes.add(attribute("battery_use", -0.06, 1));
        tag.put("CustomAttributes", attributes);
        part.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        List<String> lines = part.getTooltipLines(Item.TooltipContext.of(MC.level), MC.player, TooltipFlag.NORMAL)
                .stream().map(Component::getString).toList();
        assertEquals(List.of(part.getHoverName().getString(), "tooltip.garnevex.rogue_android_part.range",
                "+4 tooltip.garnevex.legendary.max_health", "-6% tooltip.garnevex.legendary.battery_use"), lines);
    }

    private static CompoundTag attribute(String name, double amount, int operation) {
        CompoundTag entry = new CompoundTag();
        entry.putString("Name", name);
        entry.putDouble("Amount", amount);
        entry.putInt("Operation", operation);
        return entry;
    }
}
