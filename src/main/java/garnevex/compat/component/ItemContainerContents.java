/*
 * Holds a container's item stacks slot by slot and converts between that list and two encodings.
 * The Codec form stores only non-empty slots as index/item pairs and, on decoding, rebuilds a list
 * just long enough for the highest index. The stream codec sends the full list of up to 256
 * optional stacks, including empty ones. Both fromItems and the Codec decoding fill the unused
 * positions with field_8037.
 */
package garnevex.compat.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import garnevex.compat.codec.ByteBufCodecs;
import garnevex.compat.codec.RegistryFriendlyByteBuf;
import garnevex.compat.codec.StreamCodec;
import garnevex.compat.codec.VanillaCodecs;

import net.minecraft.class_1799;
import net.minecraft.class_2371;

/**
 * A snapshot of the slot items of a container, serialized as a list of {@code slot}/{@code item}
 * entries.
 */
public final class ItemContainerContents {

    /**
     * The codec limits slot indices to 0-255, so an entry outside that range fails to parse
     * instead of growing the list.
     */
    private record Slot(int slot, class_1799 item) {
        static final Codec<Slot> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(0, 255).fieldOf("slot").forGetter(Slot::slot),
                class_1799.field_24671.fieldOf("item").forGetter(Slot::item)
        ).apply(i, Slot::new));
    }

    public static final ItemContainerContents EMPTY = new ItemContainerContents(class_2371.method_10211());
    /**
     * A round trip through this codec drops empty slots and does not restore trailing ones, so the
     * decoded list can be shorter than the original.
     */
    public static final Codec<ItemContainerContents> CODEC = Slot.CODEC.listOf().xmap(
            ItemContainerContents::fromSlots,
            ItemContainerContents::asSlots
    );
    /**
     * Empty stacks are sent too, with at most 256 entries, and fromItems then trims trailing
     * empties on the receiving side.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC =
            VanillaCodecs.ITEM_STACK_OPTIONAL.apply(ByteBufCodecs.list(256))
                    .map(ItemContainerContents::fromItems, c -> c.items);

    private final class_2371<class_1799> items;

    private ItemContainerContents(class_2371<class_1799> items) {
        this.items = items;
    }

    private static ItemContainerContents fromSlots(List<Slot> slots) {
        // The list is sized to the highest slot index plus one. Example: slots 0 and 4 give 5
        // entries, with 1-3 left as field_8037. No slots give -1 + 1 = 0. If two entries share an
        // index, the later one wins.
        int size = slots.stream().mapToInt(Slot::slot).max().orElse(-1) + 1;
        class_2371<class_1799> items = class_2371.method_10213(size, class_1799.field_8037);
        for (Slot slot : slots) {
            items.set(slot.slot(), slot.item());
        }
        return new ItemContainerContents(items);
    }

    private List<Slot> asSlots() {
        List<Slot> slots = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Only occupied indices are written, so a gap between items shows up as missing slot
            // numbers.
            if (!items.get(i).method_7960()) {
                slots.add(new Slot(i, items.get(i)));
            }
        }

        return slots;
    }

    public static ItemContainerContents fromItems(List<class_1799> items) {
        // trailing empty stacks are dropped
        int size = items.size();
        // Example: [A, empty, B, empty, empty] stops at size 3 and keeps the inner empty slot. A
        // list that is all empty gives size 0.
        for (; size > 0 && items.get(size - 1).method_7960(); size--) {
        }

        class_2371<class_1799> copy = class_2371.method_10213(size, class_1799.field_8037);
        for (int i = 0; i < size; i++) {
            copy.set(i, items.get(i).method_7972());
        }

        return new ItemContainerContents(copy);
    }

    public void copyInto(class_2371<class_1799> into) {
        for (int i = 0; i < into.size(); i++) {
            // Slots of into beyond this snapshot's length are set to field_8037. Stored entries
            // past into's size are ignored.
            into.set(i, i < items.size() ? items.get(i).method_7972() : class_1799.field_8037);
        }
    }

    public Stream<class_1799> stream() {
        return items.stream().map(class_1799::method_7972);
    }

    public Stream<class_1799> nonEmptyStream() {
        return items.stream().filter(s -> !s.method_7960()).map(class_1799::method_7972);
    }

    @Override
    public boolean equals(Object o) {
        // Lists of different length are unequal even when the extra slots are empty. Slots of
        // equal-length lists are then compared pairwise with method_7973.
        if (!(o instanceof ItemContainerContents other) || other.items.size() != items.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!net.minecraft.class_1799.method_7973(items.get(i), other.items.get(i))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashing on size alone stays consistent with equals, because equals first requires equal
        // sizes.
        return items.size();
    }
}
