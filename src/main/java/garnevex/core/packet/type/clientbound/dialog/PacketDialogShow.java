/*
 * Moves one dialog step from server to client: the entity id, the spoken line, a list of options
 * and a list of shot strings. Encode writes each list as a size followed by its entries, and
 * decode reads them back in exactly that order into new ArrayLists. Handle queues
 * ScreenDialog.show with the decoded values. The static close factory builds a packet with id -1
 * and empty content, which goes over the wire like any other.
 */
package garnevex.core.packet.type.clientbound.dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import garnevex.client.screen.ScreenDialog;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

/**
 * Opens the dialog with an entity. These packets are sent from the server to the client, and they are read in {@code
 * ScreenDialog}.
 */
public class PacketDialogShow extends AbstractOverdrivePacket<PacketDialogShow> {
    /**
     * One selectable reply: its text, whether it can be picked, and an icon string that is written
     * with writeUtf.
     */
    public record Option(Component text, boolean canInteract, String icon) {}

    private final int entityId;
    private final Component line;
    private final List<Option> options;
    private final List<String> shots;

    public PacketDialogShow(int entityId, Component line, List<Option> options, List<String> shots) {
        this.entityId = entityId;
        this.line = line;
        this.options = options;
        this.shots = shots;
    }

    /**
     * A packet to be used to close the dialog screen.
     */
    public static PacketDialogShow close() {
        // Encoding this writes -1, an empty component and two zero counts, so decode yields empty
        // lists and no entries are read.
        return new PacketDialogShow(-1, Component.empty(), List.of(), List.of());
    }

    @Override
    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(entityId);
        ComponentSerialization.STREAM_CODEC.encode(buf, line);
        // The count goes first so decode can size its list and know how many option triples to
        // read; each triple is text, flag, icon in that order.
        buf.writeVarInt(options.size());
        for (Option option : options) {
            ComponentSerialization.STREAM_CODEC.encode(buf, option.text());
            buf.writeBoolean(option.canInteract());
            buf.writeUtf(option.icon());

        }
        buf.writeVarInt(shots.size());
        // Shots get the same treatment: a count, then one UTF string per entry.
        shots.forEach(buf::writeUtf);
    }

    public static PacketDialogShow decode(RegistryFriendlyByteBuf buf) {
        int entityId = buf.readVarInt();
        Component line = ComponentSerialization.STREAM_CODEC.decode(buf);
        int count = buf.readVarInt();
        List<Option> options = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // The three reads run left to right, matching the text, flag, icon order that encode
            // uses; changing the record's component order would break this.
            options.add(new Option(ComponentSerialization.STREAM_CODEC.decode(buf), buf.readBoolean(), buf.readUtf()));
        }
        int shotCount = buf.readVarInt();
        List<String> shots = new ArrayList<>(shotCount);
        for (int i = 0; i < shotCount; i++)
            shots.add(buf.readUtf());
        return new PacketDialogShow(entityId, line, options, shots);
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx) {
        // The decoded lists are handed to ScreenDialog.show as they are.
        ctx.get().enqueueWork(() -> ScreenDialog.show(entityId, line, options, shots));
        return true;
    }
}
