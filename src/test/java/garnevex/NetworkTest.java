/*
 * Tests the mod's packets in three ways: a client packet acting for the sending player only after
 * the server checks it, a server packet changing client state, and every registered payload's
 * codec encoding, decoding and re-encoding to the same bytes. The first tests send through
 * NetworkHandler and assert right away, so they rely on each packet being handled by the time the
 * send returns. The codec test collects the codecs by passing a recording PayloadRegistrar to
 * MOPayloads.register, then runs one sample of each payload through them.
 */
package garnevex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import garnevex.client.android.AndroidVisuals;
import garnevex.common.quest.ClientQuests;
import garnevex.common.quest.Quests;
import garnevex.common.starmap.GalacticPosition;
import garnevex.common.starmap.Galaxy;
import garnevex.common.starmap.GalaxyServer;
import garnevex.common.starmap.Planet;
import garnevex.common.starmap.TravelEvent;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.clientbound.PacketUpdateTileProperties;
import garnevex.core.packet.type.clientbound.android.*;
import garnevex.core.packet.type.clientbound.dialog.PacketDialogShow;
import garnevex.core.packet.type.clientbound.guide.PacketGuideRecipe;
import garnevex.core.packet.type.clientbound.pylon.PacketRiftKey;
import garnevex.core.packet.type.clientbound.quest.PacketQuestNotify;
import garnevex.core.packet.type.clientbound.quest.PacketQuestSync;
import garnevex.core.packet.type.clientbound.starmap.*;
import garnevex.core.packet.type.serverbound.PacketSetTileProperty;
import garnevex.core.packet.type.serverbound.android.*;
import garnevex.core.packet.type.serverbound.dialog.PacketDialogChoose;
import garnevex.core.packet.type.serverbound.misc.PacketWeaponTuning;
import garnevex.core.packet.type.serverbound.quest.PacketContractAccept;
import garnevex.core.packet.type.serverbound.quest.PacketQuestAction;
import garnevex.core.packet.type.serverbound.starmap.*;
import garnevex.network.MOPayloads;
import garnevex.platform.PacketContext;
import garnevex.platform.PayloadRegistrar;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Packets: sent by the client and handled on the server for its player, sent by the server and handled on the client, and each codec true to its packet. */
class NetworkTest {
    /**
     * The contract quest the quest tests start, complete and abandon.
     */
    private static final Identifier MINING = Identifier.fromNamespaceAndPath("garnevex", "contract_mining");

    @Test
    void aQuestActionFromTheClientActsForTheSendingPlayerAfterTheServerRechecks() {
        ServerPlayer player = TestGame.player();
        // Abandoning first makes the start below begin a fresh quest whatever state earlier tests
        // left.
        Quests.abandon(player, MINING);
        Quests.start(player, MINING);
        // COMPLETE must be refused because the quest's objectives are not met, so the quest stays
        // active; ABANDON is then carried out.
        NetworkHandler.sendToServer(new PacketQuestAction(MINING, PacketQuestAction.COMPLETE));
        assertTrue(Quests.isActive(player, MINING), "an unfinished quest is not completed on request");
        NetworkHandler.sendToServer(new PacketQuestAction(MINING, PacketQuestAction.ABANDON));
        assertFalse(Quests.isActive(player, MINING));
    }

    @Test
    void theServersQuestSyncReachesTheClient() {
        ServerPlayer player = TestGame.player();
        Quests.abandon(player, MINING);
        // The client cache is emptied first, so only the server's sync can put the quest there.
        ClientQuests.clear();
        // Starting the quest on the server must sync it to the client, and abandoning it must sync
        // its removal.
        Quests.start(player, MINING);
        assertTrue(ClientQuests.get().stream().anyMatch(q -> q.id().equals(MINING)));
        Quests.abandon(player, MINING);
        assertTrue(ClientQuests.get().stream().noneMatch(q -> q.id().equals(MINING)));
    }

    @Test
    void androidVisualsSentToAnEntityAndSelfReachTheOwnClient() {
        int id = TestGame.player().getId();
        // HEAD and ARMS combined must arrive as 12 on the player's own client.
        NetworkHandler.sendToClientEntityAndSelf(TestGame.player(), new PacketAndroidVisuals(id, PacketAndroidVisuals.HEAD | PacketAndroidVisuals.ARMS));
        assertEquals(12, AndroidVisuals.get(id));
        // Sending 0 must clear the visuals.
        NetworkHandler.sendToClientEntityAndSelf(TestGame.player(), new PacketAndroidVisuals(id, 0));
        assertEquals(0, AndroidVisuals.get(id));
    }

    @Test
    void everyRegisteredPacketEncodesDecodesAndEncodesToTheSameBytes() {
        Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs = new HashMap<>();
        // The registrar only records each payload's codec by its type id; all four methods end in
        // playToClient, so direction and handlers are ignored.
        MOPayloads.register(new PayloadRegistrar() {
            public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
                    StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, PacketContext> handler) {
                codecs.put(type.id(), codec);
                return this;
            }

            public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
                    StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, PacketContext> handler) {
                return playToClient(type, codec, handler);
            }

            public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
                    StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, PacketContext> c, BiConsumer<T, PacketContext> s) {
                return playToClient(type, codec, c);
            }

            public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
                    StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, PacketContext> handler) {
                return playToClient(type, codec, handler);
            }
        });
        Galaxy galaxy = GalaxyServer.getGalaxy();
        // Planets from every quadrant's stars are flattened into one list, so the first two give
        // two real positions for travel packets.
        List<Planet> planets = galaxy.getQuadrants().stream().flatMap(q -> q.getStars().stream()).flatMap(s -> s.getPlanets().stream()).toList();
        GalacticPosition a = new GalacticPosition(planets.get(0)), b = new GalacticPosition(planets.get(1));
        BlockPos pos = new BlockPos(400, 64, -12);
        Component text = Component.literal("hello");
        CompoundTag values = new CompoundTag();
        // One tag holding the key "3" with value 7 serves every packet that carries tag data.
        values.putInt("3", 7);
        var quest = new PacketQuestSync.QuestView(MINING, "quest.key", Map.of("player", text),
                List.of(new PacketQuestSync.ObjectiveView(0, Map.of("count", text), true)), false, true, 40, List.of(text));
        // One sample for each payload type, with non-default values where there are fields, so
        // each field's encoding is exercised.
        List<CustomPacketPayload> samples = List.of(new PacketAndroidCloak(5, true), new PacketAndroidGlitch(40),
                new PacketAndroidShieldHit(5, 1.5F, 2F, -3F), new PacketAndroidVisuals(5, 12), new PacketAndroidSync(5, values, 900),
                new PacketDialogShow(7, text, List.of(new PacketDialogShow.Option(text, true, "icon")), List.of("shot")),
                new PacketGuideRecipe(MINING, List.of(new ItemStack(Items.DIAMOND, 2), ItemStack.EMPTY)), new PacketRiftKey(0.123456789),
                new PacketQuestNotify(1, "quest.key", 50, Map.of("n", text)), new PacketQuestSync(List.of(quest)),
                new PacketUpdateGalaxy(galaxy), new PacketUpdatePlanet(planets.get(0)),
                new PacketUpdateTravelEvents(List.of(new TravelEvent(100, a, b, new ItemStack(Items.IRON_INGOT), galaxy))),
                new PacketUpdateTileProperties(pos, values), new PacketAndroidChangeAbility("shield"), new PacketAndroidUseAbility(),
                new PacketAndroidTeleport(1.5, 70, -3.25), new PacketAndroidPerkAttemptBuy("nightvision"), new PacketAndroidPerkToggle("cloak"),
                new PacketDialogChoose(-1), new PacketWeaponTuning(PacketWeaponTuning.MUZZLE_AIM, 1, 2, 3),
                new PacketContractAccept(InteractionHand.OFF_HAND), new PacketQuestAction(MINING, PacketQuestAction.ABANDON),
                new PacketStarMapClientCommands(pos, 2, a, b), new PacketStarMapTravel(pos, a, 1002), new PacketSetTileProperty(pos, 3, IntTag.valueOf(9)));
        // The sample types must equal the registered ones exactly, so adding a payload without a
        // sample fails here.
        assertEquals(codecs.keySet(), new java.util.HashSet<>(samples.stream().map(p -> p.type().id()).toList()));
        for (CustomPacketPayload sample : samples) {
            byte[] sent = bytes(codecs.get(sample.type().id()), sample);
            // The sent bytes are decoded from a fresh buffer, so decoding starts at byte 0.
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(sent), RegistryAccess.INSTANCE);
            Object decoded = codecs.get(sample.type().id()).decode(buf);
            // The decoder must consume every byte the encoder wrote.
            assertEquals(0, buf.readableBytes(), sample.type().id() + " left bytes unread");
            // Re-encoding the decoded packet must reproduce the bytes, which checks the round trip
            // without the packet classes needing an equals method.
            assertArrayEquals(sent, bytes(codecs.get(sample.type().id()), decoded), sample.type().id().toString());
        }
    }

    @SuppressWarnings("unchecked")
    private static byte[] bytes(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, Object packet) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.INSTANCE);
        ((StreamCodec<RegistryFriendlyByteBuf, Object>) codec).encode(buf, packet);
        byte[] out = new byte[buf.readableBytes()];
        buf.readBytes(out);
        return out;
    }
}
