/*
 * Builds the mod's packet network. register hands each packet class and its static decode to
 * toClient or toServer; these turn the class into a payload type and pair the packet's own encode
 * with that decode in a StreamCodec. Every registration shares one handler, which wraps the
 * platform's context for the core packet code and calls the packet's handle. The class keeps no
 * state, so everything depends on the registrar passed in.
 */
package garnevex.network;

import java.util.function.Function;

import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;
import garnevex.core.packet.type.clientbound.PacketUpdateTileProperties;
import garnevex.core.packet.type.serverbound.PacketSetTileProperty;
import garnevex.core.packet.type.clientbound.android.PacketAndroidCloak;
import garnevex.core.packet.type.clientbound.android.PacketAndroidGlitch;
import garnevex.core.packet.type.clientbound.android.PacketAndroidShieldHit;
import garnevex.core.packet.type.clientbound.android.PacketAndroidSync;
import garnevex.core.packet.type.clientbound.android.PacketAndroidVisuals;
import garnevex.core.packet.type.clientbound.dialog.PacketDialogShow;
import garnevex.core.packet.type.clientbound.guide.PacketGuideRecipe;
import garnevex.core.packet.type.clientbound.pylon.PacketRiftKey;
import garnevex.core.packet.type.clientbound.quest.PacketQuestNotify;
import garnevex.core.packet.type.clientbound.quest.PacketQuestSync;
import garnevex.core.packet.type.clientbound.starmap.PacketUpdateGalaxy;
import garnevex.core.packet.type.clientbound.starmap.PacketUpdatePlanet;
import garnevex.core.packet.type.clientbound.starmap.PacketUpdateTravelEvents;
import garnevex.core.packet.type.serverbound.android.PacketAndroidChangeAbility;
import garnevex.core.packet.type.serverbound.android.PacketAndroidPerkAttemptBuy;
import garnevex.core.packet.type.serverbound.android.PacketAndroidPerkToggle;
import garnevex.core.packet.type.serverbound.android.PacketAndroidTeleport;
import garnevex.core.packet.type.serverbound.android.PacketAndroidUseAbility;
import garnevex.core.packet.type.serverbound.dialog.PacketDialogChoose;
import garnevex.core.packet.type.serverbound.misc.PacketWeaponTuning;
import garnevex.core.packet.type.serverbound.quest.PacketContractAccept;
import garnevex.core.packet.type.serverbound.quest.PacketQuestAction;
import garnevex.core.packet.type.serverbound.starmap.PacketStarMapClientCommands;
import garnevex.core.packet.type.serverbound.starmap.PacketStarMapTravel;
import garnevex.platform.PayloadRegistrar;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/**
 * Registers every packet of the mod in the direction it travels, with a codec made of the packet's
 * {@code encode} and static {@code decode}.
 */
public final class MOPayloads {
    private MOPayloads() {
    }

    /**
     * The group a packet sits in decides the one side that accepts it: playToClient for the
     * fourteen server-to-client packets, playToServer for the twelve client-to-server ones, so
     * moving a line between the groups changes who may send that packet.
     */
    public static void register(PayloadRegistrar registrar) {
        // server -> client
        toClient(registrar, PacketAndroidCloak.class, PacketAndroidCloak::decode);
        toClient(registrar, PacketAndroidGlitch.class, PacketAndroidGlitch::decode);
        toClient(registrar, PacketAndroidShieldHit.class, PacketAndroidShieldHit::decode);
        toClient(registrar, PacketAndroidVisuals.class, PacketAndroidVisuals::decode);
        toClient(registrar, PacketAndroidSync.class, PacketAndroidSync::decode);
        toClient(registrar, PacketDialogShow.class, PacketDialogShow::decode);
        toClient(registrar, PacketGuideRecipe.class, PacketGuideRecipe::decode);
        toClient(registrar, PacketRiftKey.class, PacketRiftKey::decode);
        toClient(registrar, PacketQuestNotify.class, PacketQuestNotify::decode);
        toClient(registrar, PacketQuestSync.class, PacketQuestSync::decode);
        toClient(registrar, PacketUpdateGalaxy.class, PacketUpdateGalaxy::decode);
        toClient(registrar, PacketUpdatePlanet.class, PacketUpdatePlanet::decode);
        toClient(registrar, PacketUpdateTravelEvents.class, PacketUpdateTravelEvents::decode);
        toClient(registrar, PacketUpdateTileProperties.class, PacketUpdateTileProperties::decode);
        // client -> server
        toServer(registrar, PacketAndroidChangeAbility.class, PacketAndroidChangeAbility::decode);
        toServer(registrar, PacketAndroidUseAbility.class, PacketAndroidUseAbility::decode);
        toServer(registrar, PacketAndroidTeleport.class, PacketAndroidTeleport::decode);
        toServer(registrar, PacketAndroidPerkAttemptBuy.class, PacketAndroidPerkAttemptBuy::decode);
        toServer(registrar, PacketAndroidPerkToggle.class, PacketAndroidPerkToggle::decode);
        toServer(registrar, PacketDialogChoose.class, PacketDialogChoose::decode);
        toServer(registrar, PacketWeaponTuning.class, PacketWeaponTuning::decode);
        toServer(registrar, PacketContractAccept.class, PacketContractAccept::decode);
        toServer(registrar, PacketQuestAction.class, PacketQuestAction::decode);
        toServer(registrar, PacketStarMapClientCommands.class, PacketStarMapClientCommands::decode);
        toServer(registrar, PacketStarMapTravel.class, PacketStarMapTravel::decode);
        toServer(registrar, PacketSetTileProperty.class, PacketSetTileProperty::decode);
    }

    /**
     * The bound P extends AbstractOverdrivePacket<P> keeps the class, the decode function and the
     * registered codec all typed to the one packet class given.
     */
    private static <P extends AbstractOverdrivePacket<P>> void toClient(PayloadRegistrar registrar, Class<P> packet,
            Function<RegistryFriendlyByteBuf, P> decode) {
        // The payload type is derived from the packet class, and the codec and the shared handle
        // are registered under it.
        registrar.playToClient(AbstractOverdrivePacket.typeOf(packet), codec(decode), MOPayloads::handle);
    }

    private static <P extends AbstractOverdrivePacket<P>> void toServer(PayloadRegistrar registrar, Class<P> packet,
            Function<RegistryFriendlyByteBuf, P> decode) {
        // Same wiring as toClient, but through playToServer, so the handler runs on the server and
        // the context's player is the sending client.
        registrar.playToServer(AbstractOverdrivePacket.typeOf(packet), codec(decode), MOPayloads::handle);
    }

    private static <P extends AbstractOverdrivePacket<P>> StreamCodec<RegistryFriendlyByteBuf, P> codec(
            Function<RegistryFriendlyByteBuf, P> decode) {
        // StreamCodec.of takes the encoder first, as (buffer, packet), then the decoder; since
        // encode is the packet's instance method and decode its static one, each packet's encode
        // and decode must write and read the same fields in the same order.
        return StreamCodec.of((buf, packet) -> packet.encode(buf), decode::apply);
    }

    /** Hands a received packet the platform context, in the shape the packets take it. */
    private static void handle(AbstractOverdrivePacket<?> packet, garnevex.platform.PacketContext context) {
        // Two PacketContext types meet here: the parameter is the platform's, written with its
        // full name because the import names the core packet one, and PacketContext.of converts it
        // once per received packet.
        PacketContext packetContext = PacketContext.of(context);
        // The supplier lambda returns the same wrapper on every call, so the packet's handle sees
        // one context however often it asks.
        packet.handle(() -> packetContext);
    }
}
