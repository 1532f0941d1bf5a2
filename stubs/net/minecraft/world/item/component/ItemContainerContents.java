// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/** The stacks of a container kept on an item, slot by slot. */
public final class ItemContainerContents {
    public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
    /**
     * Empty entries are kept here as a plain list, whereas the game saves only non-empty stacks,
     * each with its slot number, and caps the list at 256.
     */
    public static final Codec<ItemContainerContents> CODEC = ItemStack.OPTIONAL_CODEC.listOf().xmap(ItemContainerContents::fromItems, c -> c.items);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC = StreamCodec.of((buf, c) -> {
        buf.writeVarInt(c.items.size());
        for (ItemStack stack : c.items) ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, stack);
    }, buf -> {
        List<ItemStack> items = new ArrayList<>();
        for (int i = buf.readVarInt(); i > 0; i--) items.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
        return new ItemContainerContents(items);
    });
    private final List<ItemStack> items;

    private ItemContainerContents(List<ItemStack> items) {
        this.items = items;
    }

    public static ItemContainerContents fromItems(List<ItemStack> items) { return new ItemContainerContents(items.stream().map(ItemStack::copy).toList()); }

    public int getSlots() { return items.size(); }
    public ItemStack getStackInSlot(int slot) { return slot < items.size() ? items.get(slot).copy() : ItemStack.EMPTY; }

    @Override public boolean equals(Object o) {
        if (!(o instanceof ItemContainerContents c) || c.items.size() != items.size()) return false;
        for (int i = 0; i < items.size(); i++) if (!ItemStack.matches(items.get(i), c.items.get(i))) return false;
        return true;
    }
    @Override public int hashCode() { return items.size(); }
}
