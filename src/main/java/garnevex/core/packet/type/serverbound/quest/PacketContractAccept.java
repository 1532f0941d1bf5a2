/*
 * Lets a player accept the contract item held in a given hand. The hand is sent as an enum and
 * decoded with readEnum. The server looks at the stack in that hand, reads its contract tag, and
 * asks Quests.startFromContract to begin the quest. One item is removed from the stack only when
 * that call returns true, so a refused contract stays in hand.
 */
package garnevex.core.packet.type.serverbound.quest;

import java.util.function.Supplier;

import garnevex.common.item.ItemContract;
import garnevex.common.quest.Quests;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Client → server: starts the quest of the {@link ItemContract} in hand and consumes it if started. */
public class PacketContractAccept extends AbstractOverdrivePacket<PacketContractAccept>
{
    private final InteractionHand hand;

    public PacketContractAccept(InteractionHand hand) { this.hand = hand; }

    @Override
    public void encode(RegistryFriendlyByteBuf buf) { buf.writeEnum(hand); }

    public static PacketContractAccept decode(RegistryFriendlyByteBuf buf)
    {
        return new PacketContractAccept(buf.readEnum(InteractionHand.class));
    }

    @Override
    public boolean handle(Supplier<PacketContext> contextSupplier)
    {
        PacketContext ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            ItemStack stack = player.getItemInHand(hand);
            // The instanceof check comes first, so ItemContract.contract is only called on
            // contract items. A contract item whose tag comes back null is ignored on the next
            // line.
            CompoundTag contract = stack.getItem() instanceof ItemContract ? ItemContract.contract(stack) : null;
            if (contract == null) return;
            if (Quests.startFromContract(player, contract)) stack.shrink(1);
        });
        return true;
    }
}
