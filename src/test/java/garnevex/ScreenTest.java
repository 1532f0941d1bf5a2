/*
 * Opens the mod's screens as the client does, draws one frame with MC.render, and reads what was
 * drawn from MC.guiGraphics(): strings, texts and items with their positions, used both to check
 * labels and to find where to click. open opens a machine's menu on the server player and builds
 * the screen with the client's factory registered for that menu type; click sends a mouse press
 * and renders again so the next read sees its effect. Effects are checked on the server side, and
 * each test resets the screen, the open container and any placed block in finally.
 */
package garnevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import garnevex.common.starmap.GalaxyServer;
import garnevex.common.starmap.GalacticPosition;
import garnevex.common.starmap.Planet;
import garnevex.common.starmap.Quadrant;
import garnevex.common.starmap.TravelEvent;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.serverbound.starmap.PacketStarMapClientCommands;
import garnevex.core.android.PerkTree;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.screen.types.GenericMachineScreen;
import garnevex.client.screen.ScreenDialog;
import garnevex.common.dialog.Conversation;
import garnevex.common.entity.npc.MadScientist;
import garnevex.client.guide.Guides;
import garnevex.client.guide.ScreenDataPad;
import garnevex.client.quest.ScreenQuestLog;
import garnevex.common.quest.ClientQuests;
import garnevex.common.quest.Quests;
import garnevex.core.utils.UtilsText;
import garnevex.registry.EntityRegistry;
import garnevex.registry.AttachmentRegistry;
import garnevex.registry.BlockRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import garnevex.core.tile.types.GenericMachineTile;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The mod's screens, opened as the client opens them and drawn for one frame. */
class ScreenTest {
    private static final Minecraft MC = Minecraft.getInstance();

    /** Opens the menu of the machine at pos on the server and shows the screen registered for its type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Screen open(BlockPos pos) {
        // The block entity at pos must be a GenericMachineTile, and its menu is read from
        // player.containerMenu once openMenu returns.
        ServerPlayer player = TestGame.player();
        player.openMenu(((GenericMachineTile) player.level().getBlockEntity(pos)).getMenuProvider());
        AbstractContainerMenu menu = player.containerMenu;
        MenuScreens.ScreenConstructor factory = TestGame.GAME.client().menuScreens().getScreens().get(menu.getType());
        assertNotNull(factory, "no screen for " + menu.getType());
        // The factory builds the screen from the server's menu with a literal "T" title; one
        // render fills guiGraphics for the caller.
        Screen screen = (Screen) factory.create(menu, player.getInventory(), Component.literal("T"));
        MC.gui.setScreen(screen);
        MC.render();
        return screen;
    }

    @Test
    void eachMachineMenuShowsItsScreenAndDrawsItsLabels() {
        var level = TestGame.player().level();
        // Every block goes to the same fixed position in turn, replacing the one before, and
        // finally clears it after each.
        BlockPos pos = new BlockPos(1200, 80, 0);
        for (Block block : List.of(BlockRegistry.BLOCK_FUSION_REACTOR_CONTROLLER.get(), BlockRegistry.BLOCK_GRAVITATIONAL_STABILIZER.get(),
                BlockRegistry.BLOCK_ANDROID_SPAWNER.get(), BlockRegistry.BLOCK_CONTRACT_MARKET.get(), BlockRegistry.BLOCK_ANDROID_STATION.get(),
                BlockRegistry.BLOCK_DIMENSIONAL_PYLON.get(), BlockRegistry.BLOCK_WEAPON_STATION.get())) {
            level.setBlockAndUpdate(pos, block.defaultBlockState());
            try {
                Screen screen = open(pos);
                // The screen shown must be of the class the factory built.
                assertInstanceOf(screen.getClass(), MC.gui.screen());
                assertFalse(MC.guiGraphics().strings().isEmpty(), block + " drew no text");
                var slots = ((GenericMachineScreen<?>) screen).getMenu().slots;
                // The last nine menu slots are taken as the hotbar and must all be active.
                assertTrue(slots.subList(slots.size() - 9, slots.size()).stream().allMatch(Slot::isActive), block + " hides its hotbar");
            } finally {
                MC.gui.setScreen(null);
                TestGame.player().closeContainer();
                level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
            }
        }
    }

    static void click(Screen screen, double x, double y, int button) {
        // false marks the press as not a double click.
        screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
        MC.render();
    }

    @Test
    void theStarMapListsBodiesAndABringClickSendsTheShipToItsDestination() {
        ServerPlayer player = TestGame.player();
        Planet home = GalaxyServer.getHomeworld(player.getUUID());
        // The target is the first planet in the galaxy, other than the player's homeworld, that
        // can take the player's ship.
        Planet target = GalaxyServer.getGalaxy().getQuadrants().stream().flatMap(q -> q.getStars().stream()).flatMap(st -> st.getPlanets().stream()).filter(p -> p != home && p.canAddShip(player.getUUID())).findFirst().orElseThrow();
        var level = player.level();
        BlockPos pos = player.blockPosition().offset(3, 0, -3);
        level.setBlockAndUpdate(pos, BlockRegistry.BLOCK_STAR_MAP.get().defaultBlockState());
        try {
            Screen screen = open(pos);
            assertTrue(GalaxyServer.getGalaxy().getQuadrants().stream().map(Quadrant::getSpaceBodyName).anyMatch(MC.guiGraphics().strings()::contains));
            // The star map command with the target's position is sent as the client would send it,
            // and a render follows so the screen reflects it.
            NetworkHandler.sendToServer(new PacketStarMapClientCommands(pos, 3, new GalacticPosition(target)));
            MC.render();
            click(screen, screen.width - 33, 138, 0);
            String bring = UtilsText.gui("starmap.bring").getString();
            // The "bring" link is found among the drawn texts and clicked one pixel inside its
            // corner.
            DrawnText link = MC.guiGraphics().texts().stream().filter(t -> t.text().equals(bring)).findFirst().orElseThrow();
            int before = GalaxyServer.getGalaxy().getTravelEvents().size();
            click(screen, link.x() + 1, link.y() + 1, 0);
            // The click must add exactly one travel event.
            assertEquals(before + 1, GalaxyServer.getGalaxy().getTravelEvents().size());
            // That event is removed and its ship returned to the homeworld, so the galaxy is as it
            // was for later tests.
            TravelEvent travel = GalaxyServer.getGalaxy().getTravelEvents().remove(before);
            home.addShip(travel.getShip());
        } finally {
            MC.gui.setScreen(null);
            player.closeContainer();
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        }
    }

    @Test
    void leftClickingABuyableStationPerkBuysItOnTheServer() {
        // Turning android off and then on resets the android state left by earlier tests.
        TestGame.run("garnevex android set false");
        TestGame.run("garnevex android set true");
        ServerPlayer player = TestGame.player();
        ICapabilityAndroid android = AttachmentRegistry.android(player).orElseThrow();
        player.experienceLevel = 30;
        player.getInventory().add(new ItemStack(Items.SPIDER_EYE, 3));
        MC.player.experienceLevel = 30; // the game syncs experience and inventory to the client
        MC.player.getInventory().add(new ItemStack(Items.SPIDER_EYE, 3));
        var level = player.level();
        BlockPos pos = player.blockPosition().offset(-3, 0, 3);
        level.setBlockAndUpdate(pos, BlockRegistry.BLOCK_ANDROID_STATION.get().defaultBlockState());
        try {
            GenericMachineScreen<?> screen = (GenericMachineScreen<?>) open(pos);
            var at = PerkTree.NIGHT_VISION.getAndroidStationLocation();
            // A perk button sits at the screen origin plus (54, 44), 30 pixels per grid cell,
            // clicked 5 pixels in: a perk at cell (1, 0) is clicked at (xPos + 89, yPos + 49).
            click(screen, screen.getXPos() + 54 + at.x * 30 + 5, screen.getYPos() + 44 + at.y * 30 + 5, 0);
            assertTrue(android.getPerkManager().hasPerk(PerkTree.NIGHT_VISION));
        } finally {
            MC.gui.setScreen(null);
            player.closeContainer();
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        }
    }

    @Test
    void aDialogFromTheServerShowsItsLineAndAChoiceReachesTheServer() {
        ServerPlayer player = TestGame.player();
        MadScientist npc = new MadScientist(EntityRegistry.MAD_SCIENTIST.get(), player.level());
        npc.setPos(player.getX() + 2, player.getY(), player.getZ());
        player.level().addFreshEntity(npc);
        MadScientist seen = new MadScientist(EntityRegistry.MAD_SCIENTIST.get(), MC.level); // the client's copy of the NPC
        // The copy shares the server NPC's id, so the dialog's id can be matched on the client.
        seen.setId(npc.getId());
        MC.level.addFreshEntity(seen);
        try {
            npc.mobInteract(player, InteractionHand.MAIN_HAND);
            Screen screen = MC.gui.screen();
            assertInstanceOf(ScreenDialog.class, screen);
            // Twenty client ticks run before the frame that is read.
            for (int i = 0; i < 20; i++) MC.tick();
            MC.render();
            List<DrawnText> texts = MC.guiGraphics().texts();
            // The last drawn text must be the "Goodbye." choice; more than four texts cover the
            // line and its choices.
            DrawnText bye = texts.get(texts.size() - 1);
            assertEquals("Goodbye.", bye.text());
            assertTrue(texts.size() > 4, "the line and its choices");
            // Clicking it must end the conversation on the server and close the screen.
            click(screen, bye.x() + 1, bye.y() + 1, 0);
            assertEquals(null, Conversation.of(player));
            assertEquals(null, MC.gui.screen());
        } finally {
            MC.gui.setScreen(null);
            npc.discard();
            seen.discard();
        }
    }

    @Test
    void theQuestLogListsSyncedQuestsAndAbandonReachesTheServer() {
        ServerPlayer player = TestGame.player();
        Identifier mining = Identifier.fromNamespaceAndPath("garnevex", "contract_mining");
        // The quest is started only when it is not already active.
        if (!Quests.isActive(player, mining)) assertNotNull(Quests.start(player, mining));
        try {
            ScreenQuestLog.open();
            Screen screen = MC.gui.screen();
            MC.render();
            // The row title is the translated ".title" key of the quest as synced to the client.
            String title = net.minecraft.client.resources.language.I18n.get(ClientQuests.get().stream()
                    .filter(q -> q.id().equals(mining)).findFirst().orElseThrow().key() + ".title");
            DrawnText row = MC.guiGraphics().texts().stream().filter(t -> t.text().equals(title)).findFirst().orElseThrow();
            // Clicking the row selects that quest.
            click(screen, row.x() + 1, row.y() + 1, 0);
            // The abandon button sits 47 pixels from the right and 23 from the bottom of a centred
            // 300×260 panel: on a 640×480 screen that is (170 + 253, 110 + 237) = (423, 347).
            click(screen, (screen.width - 300) / 2 + 300 - 47, (screen.height - 260) / 2 + 260 - 23, 0);
            assertFalse(Quests.isActive(player, mining));
        } finally {
            MC.gui.setScreen(null);
            Quests.abandon(player, mining);
        }
    }

    @Test
    void theDataPadOpensAGuideEntryOnItsPage() {
        ScreenDataPad.openPage(ScreenDataPad.ENTRIES);
        Screen screen = MC.gui.screen();
        MC.render();
        var entry = Guides.find("data_pad");
        // The tile clicked is the drawn item matching the first stack of the "data_pad" guide
        // entry.
        var tile = MC.guiGraphics().items().stream().filter(i -> ItemStack.isSameItem(i.stack(), entry.stacks().get(0))).findFirst().orElseThrow();
        click(screen, tile.x() + 1, tile.y() + 1, 0);
        // After the click the entry's page text must appear among the drawn strings.
        assertTrue(String.join(" ", MC.guiGraphics().strings()).contains("Hold use on a block a quest asks for"));
        MC.gui.setScreen(null);
    }
}
