/*
 * Runs quests from the mod's data through one shared test game: each test takes TestGame's player,
 * starts quests by identifier through Quests, then drives the game with real kills, block breaks,
 * item use, packets and server ticks. Results are checked on Quests' active and completed sets or
 * on the first objective's "Count". All tests share that one player, so most first abandon, and
 * where needed un-complete, the quests they use and abandon them again at the end, so no progress
 * leaks into the next test. The helpers build identifiers, read progress and break stone three
 * blocks ahead of the player.
 */
package garnevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garnevex.client.screen.ScreenDialog;
import garnevex.common.entity.npc.MadScientist;
import garnevex.common.item.ItemContract;
import garnevex.common.quest.Quests;
import garnevex.common.tile.TileContractMarket;
import garnevex.core.android.PerkTree;
import garnevex.core.capability.types.item.CapabilityInventory;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.serverbound.android.PacketAndroidChangeAbility;
import garnevex.core.packet.type.serverbound.android.PacketAndroidTeleport;
import garnevex.core.packet.type.serverbound.dialog.PacketDialogChoose;
import garnevex.core.packet.type.serverbound.quest.PacketContractAccept;
import garnevex.registry.AttachmentRegistry;
import garnevex.registry.BlockRegistry;
import garnevex.registry.EntityRegistry;
import garnevex.registry.ItemRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Items;
import java.util.List;
import org.junit.jupiter.api.Test;

/** A quest read from the mod's data: started, advanced by kills, completed with its reward; or abandoned. */
class QuestTest {
    /**
     * The quest the kill test drives; Quests.get must find it in the loaded data or the test fails
     * at its first assertion.
     */
    private static final Identifier HUNT = Identifier.fromNamespaceAndPath("garnevex", "contract_hunt");

    @Test
    void killsAdvanceAQuestToItsReward() {
        ServerPlayer player = TestGame.player();
        ServerLevel level = TestGame.GAME.server().overworld();
        assertNotNull(Quests.get(HUNT));
        // Emeralds are counted before the start so the reward check is relative to whatever
        // earlier tests left in the inventory.
        int emeralds = player.getInventory().countItem(Items.EMERALD);
        assertNotNull(Quests.start(player, HUNT));
        // The loop stops as soon as the quest is no longer active, so it kills at most 12 zombies;
        // a quest needing more kills stays active and the next assertion fails.
        for (int i = 0; i < 12 && Quests.isActive(player, HUNT); i++) {
            Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.COMMAND);
            zombie.setPos(player.getX() + 3, player.getY(), player.getZ());
            level.addFreshEntity(zombie);
            // A player-attack damage source credits the kill to the player, and 1000 damage kills
            // the zombie in one hit.
            zombie.hurtServer(level, player.damageSources().playerAttack(player), 1000);
            // One server tick after each kill lets tick-driven handling run before isActive is
            // checked again.
            TestGame.GAME.server().tickServer();
        }
        assertFalse(Quests.isActive(player, HUNT));
        assertTrue(Quests.isCompleted(player, HUNT));
        // The reward must add at least eight emeralds; >= lets more than eight pass too.
        assertTrue(player.getInventory().countItem(Items.EMERALD) >= emeralds + 8);
    }

    @Test
    void anAbandonedQuestIsDropped() {
        ServerPlayer player = TestGame.player();
        Identifier mining = Identifier.fromNamespaceAndPath("garnevex", "contract_mining");
        assertNotNull(Quests.start(player, mining));
        // abandon is expected to report true for a quest that was just started.
        assertTrue(Quests.abandon(player, mining));
        assertFalse(Quests.isActive(player, mining));
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("garnevex", path);
    }

    /**
     * Reads the first objective's "Count"; getIntOr gives 0 when the key is absent, so an
     * objective not yet advanced reads 0. The quest must be active for this player, since
     * get(quest) is dereferenced directly.
     */
    private static int count(ServerPlayer player, Identifier quest) {
        return Quests.of(player).get(quest).objective(0).getIntOr("Count", 0);
    }

    /**
     * Recomputed from the current player on each call, so after a respawn it follows the new
     * player; the spot is dx along x and three blocks along +z (south) at the player's height.
     */
    private static BlockPos spot(int dx) {
        return TestGame.player().blockPosition().offset(dx, 0, 3);
    }

    /**
     * Stone is set first so the break always destroys stone whatever stood there, and the break
     * goes through the player's game mode, the same path a player's own break takes.
     */
    private static void breakStone(BlockPos pos) {
        TestGame.GAME.server().overworld().setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        TestGame.player().gameMode.destroyBlock(pos);
    }

    @Test
    void aQuestSurvivesASaveAndADeath() {
        Identifier mine = id("test_mine");
        ServerPlayer player = TestGame.player();
        // Cleared first so progress left by another test does not change the count; the result is
        // ignored because the quest may not be active.
        Quests.abandon(player, mine);
        assertNotNull(Quests.start(player, mine));
        breakStone(spot(-2));
        // One stone broken gives a count of exactly 1.
        assertEquals(1, count(player, mine));

        // The player is written to a tag and loaded into a newly built ServerPlayer, so a count of
        // 1 on the copy shows the progress is part of the player's saved data.
        TagValueOutput out = TagValueOutput.createWithContext(player.registryAccess());
        player.saveWithoutId(out);
        ServerPlayer read = new ServerPlayer(TestGame.GAME.server(), TestGame.GAME.server().overworld(), "Read");
        read.load(TagValueInput.create(player.registryAccess(), out.buildResult()));
        assertEquals(1, count(read, mine));

        // With the inventory empty, the death has nothing to drop.
        player.getInventory().clearContent();
        // A generic kill with Float.MAX_VALUE damage kills whatever the health or armour.
        player.hurtServer(player.level(), player.damageSources().genericKill(), Float.MAX_VALUE);
        // Twenty-five ticks give the server time to respawn the player; the check below expects
        // TestGame.player() to be a new object, and the count of 1 shows progress was carried onto
        // it.
        for (int i = 0; i < 25; i++) TestGame.GAME.server().tickServer();
        assertNotSame(player, TestGame.player());
        assertEquals(1, count(TestGame.player(), mine));
        Quests.abandon(TestGame.player(), mine);
    }

    /** Mine counts only its listed block, place counts placed blocks, have_items completes from the inventory and takes the items. */
    @Test
    void objectiveTypesCountTheirOwnEvents() {
        ServerPlayer player = TestGame.player();
        Identifier mine = id("test_mine"), place = id("test_place"), have = id("test_have");
        for (Identifier quest : List.of(mine, place, have)) Quests.abandon(player, quest);
        // mine and have are also removed from the completed set, because this test later asserts
        // they become completed; place is never checked for completion, so it stays.
        Quests.of(player).completed().removeAll(List.of(mine, have));
        Quests.start(player, mine);
        Quests.start(player, place);
        BlockPos pos = spot(-4);
        // Breaking dirt must leave the mine count at 0, since dirt is not its listed block.
        TestGame.GAME.server().overworld().setBlockAndUpdate(pos, Blocks.DIRT.defaultBlockState());
        player.gameMode.destroyBlock(pos);
        assertEquals(0, count(player, mine));
        // Two stone breaks at the same spot are enough to complete mine: the count goes 1, then 2.
        breakStone(pos);
        breakStone(pos);
        assertTrue(Quests.isCompleted(player, mine));
        // Four machine hull blocks are used on the top face of the block below pos, so the
        // placement lands at pos, which is air after the breaks above.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BlockRegistry.BLOCK_MACHINE_HULL.get(), 4));
        player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos.below()), Direction.UP, pos.below(), false));
        assertEquals(1, count(player, place));
        // The placed hull is removed so the spot is empty for later tests.
        TestGame.GAME.server().overworld().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        Quests.abandon(player, place);

        // With an empty inventory the have_items quest has nothing to find, and after 20 ticks it
        // must still be active.
        player.getInventory().clearContent();
        Quests.start(player, have);
        for (int i = 0; i < 20; i++) TestGame.GAME.server().tickServer();
        assertTrue(Quests.isActive(player, have));
        // Two diamonds are added; after ticking the quest is completed and exactly one diamond
        // remains, so completing took one of the two.
        player.getInventory().add(new ItemStack(Items.DIAMOND, 2));
        for (int i = 0; i < 20; i++) TestGame.GAME.server().tickServer();
        assertTrue(Quests.isCompleted(player, have));
        assertEquals(1, player.getInventory().countItem(Items.DIAMOND));
    }

    @Test
    void aTeleportByTheAndroidAbilityCompletesATeleportObjective() {
        ServerPlayer player = TestGame.player();
        Identifier teleport = id("test_teleport");
        Quests.abandon(player, teleport);
        // Removed from the completed set too, so the final isCompleted check can only pass through
        // this run.
        Quests.of(player).completed().remove(teleport);
        // The player is made an android with enough energy to buy the teleport perk, and the
        // ability is then chosen by packet, as the client would.
        TestGame.run("garnevex android set true");
        TestGame.run("garnevex android energy 100000");
        AttachmentRegistry.android(player).orElseThrow().getPerkManager().buyPerk(PerkTree.TELEPORT);
        NetworkHandler.sendToServer(new PacketAndroidChangeAbility("teleport"));
        Quests.start(player, teleport);
        player.getInventory().clearContent();
        Vec3 from = player.position();
        // Teleports two blocks above the current position through the android ability packet.
        NetworkHandler.sendToServer(new PacketAndroidTeleport(from.x, from.y + 2, from.z));
        // Puts the player back where it stood and turns the android off, so later tests start from
        // the same position and state.
        player.teleportTo(from.x, from.y, from.z);
        TestGame.run("garnevex android set false");
        assertTrue(Quests.isCompleted(player, teleport));
    }

    @Test
    void theContractMarketOffersAContractThatStartsItsQuestWhenAccepted() {
        ServerPlayer player = TestGame.player();
        // Every known quest is abandoned, so whichever quest the offered contract names starts
        // from inactive.
        Quests.all().keySet().forEach(quest -> Quests.abandon(player, quest));
        BlockPos pos = spot(4);
        ServerLevel level = TestGame.GAME.server().overworld();
        level.setBlockAndUpdate(pos, BlockRegistry.BLOCK_CONTRACT_MARKET.get().defaultBlockState());
        try {
            // The block's item capability is cast to CapabilityInventory so its slots can be read
            // directly.
            CapabilityInventory inventory = (CapabilityInventory) ((TileContractMarket) level.getBlockEntity(pos)).exposeCapability(Capabilities.Item.BLOCK);
            // Forty server ticks give the market time to stock an offer: slot 0 must then hold one
            // contract and slot 1 must be empty.
            for (int i = 0; i < 40; i++) TestGame.GAME.server().tickServer();
            ItemStack contract = inventory.getStackInSlot(0);
            assertTrue(contract.is(ItemRegistry.ITEM_CONTRACT.get()));
            assertTrue(inventory.getStackInSlot(1).isEmpty());
            CompoundTag data = ItemContract.contract(contract);
            // The quest to expect is read from the contract's "Quest" compound, under "id".
            Identifier quest = Identifier.parse(data.getCompoundOrEmpty("Quest").getStringOr("id", ""));
            // A copy goes into the player's hand, so the market's own stack is left alone.
            player.setItemInHand(InteractionHand.MAIN_HAND, contract.copy());
            // Accepting through the packet must start the quest and use up the held contract,
            // leaving the hand empty.
            NetworkHandler.sendToServer(new PacketContractAccept(InteractionHand.MAIN_HAND));
            assertTrue(Quests.isActive(player, quest));
            assertTrue(player.getMainHandItem().isEmpty());
            Quests.abandon(player, quest);
        } finally {
            level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        }
    }

    @Test
    void talkingToTheMadScientistShowsADialogWhoseChoicesMoveOn() {
        ServerPlayer player = TestGame.player();
        Identifier samples = id("scientist_samples");
        Quests.abandon(player, samples);
        Quests.of(player).completed().remove(samples);
        ServerLevel level = TestGame.GAME.server().overworld();
        MadScientist npc = EntityRegistry.MAD_SCIENTIST.get().create(level, EntitySpawnReason.COMMAND);
        npc.setPos(player.getX() + 2, player.getY(), player.getZ());
        level.addFreshEntity(npc);
        try {
            // The interaction opens the dialog screen on the client in the same process, bound to
            // this NPC's id.
            npc.mobInteract(player, InteractionHand.MAIN_HAND);
            ScreenDialog dialog = assertInstanceOf(ScreenDialog.class, Minecraft.getInstance().gui.screen());
            assertEquals(npc.getId(), dialog.npcId());
            // the camera takes the side its shot names: looking east at the npc, the player's right is south
            Minecraft mc = Minecraft.getInstance();
            // A client-side copy of the NPC gets the same id and offset so the camera shots have
            // an entity to frame; setOldPosAndRot sets its previous position to the current one,
            // so the frame draws it where it stands.
            MadScientist seen = EntityRegistry.MAD_SCIENTIST.get().create(mc.level, EntitySpawnReason.COMMAND);
            seen.setId(npc.getId());
            seen.setPos(mc.player.getX() + 2, mc.player.getY(), mc.player.getZ());
            seen.setOldPosAndRot();
            mc.level.addFreshEntity(seen);
            for (String shot : List.of("from_behind_left_far", "from_behind_right_close", "from_behind_right_far")) {
                // Each shot is shown alone and rendered once before the camera position is
                // compared with the player's.
                ScreenDialog.show(npc.getId(), dialog.getTitle(), List.of(), List.of(shot));
                mc.render();
                assertEquals(shot.contains("right"), mc.getCameraEntity().getZ() > mc.player.getZ(), shot);
            }
            // The client copy is discarded before the choices, which go to the server.
            seen.discard();
            NetworkHandler.sendToServer(new PacketDialogChoose(0)); // "Do you need help?"
            NetworkHandler.sendToServer(new PacketDialogChoose(0)); // "I will do it."
            assertTrue(Quests.isActive(player, samples));
            // Choice -1 ends the conversation, and the dialog screen must close.
            NetworkHandler.sendToServer(new PacketDialogChoose(-1));
            assertFalse(Minecraft.getInstance().gui.screen() instanceof ScreenDialog);
        } finally {
            Quests.abandon(player, samples);
            npc.discard();
        }
    }
}
