/*
 * Sends the client an item identifier with an ordered list of item stacks that make up its recipe
 * grid. Encode writes the identifier, the stack count, then each stack; decode reverses this into
 * a new list. Handle queues GuideRecipes.receive with the result.
 */
package garnevex.core.packet.type.clientbound.guide;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import garnevex.client.guide.GuideRecipes;
import garnevex.core.packet.PacketContext;
import garnevex.core.packet.type.AbstractOverdrivePacket;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class PacketGuideRecipe extends AbstractOverdrivePacket<PacketGuideRecipe> {
    private final Identifier item;
    private final List<ItemStack> grid;

    public PacketGuideRecipe(Identifier item, List<ItemStack> grid) {
        this.item = item;
        this.grid = grid;
    }

    @Override
    public void encode(RegistryFriendlyByteBuf buf) {
        buf.writeIdentifier(item);
        buf.writeVarInt(grid.size());
        // The count prefix tells decode how many stacks follow; a grid of nine writes 9, then nine
        // stack entries.
        for (ItemStack stack : grid)
            ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
    }

    public static PacketGuideRecipe decode(RegistryFriendlyByteBuf buf) {
        Identifier item = buf.readIdentifier();
        int n = buf.readVarInt();
        List<ItemStack> grid = new ArrayList<>(n);
        for (int i = 0; i < n; i++)
            grid.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
        return new PacketGuideRecipe(item, grid);
    }

    @Override
    public boolean handle(Supplier<PacketContext> ctx) {
        // The grid reaches GuideRecipes in the same order the server listed it.
        ctx.get().enqueueWork(() -> GuideRecipes.receive(item, grid));
        return true;
    }
}
