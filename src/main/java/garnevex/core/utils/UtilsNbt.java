package garnevex.core.utils;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Helpers for the free-form tag an item keeps in its custom data, and for positions and dimensions
 * written into tags.
 */
public final class UtilsNbt {
    private UtilsNbt() {
    }

    /** Whether the stack carries any custom data. */
    public static boolean hasTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && !data.isEmpty();
    }

    /** A copy of the stack's custom data (empty when it has none); edits reach the stack only through {@link #setTag}. */
    public static CompoundTag readTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? new CompoundTag() : data.copyTag();
    }

    /** Replaces the stack's custom data; an empty tag removes it. */
    public static void setTag(ItemStack stack, CompoundTag tag) {
        if (tag.isEmpty()) {
            stack.remove(DataComponents.CUSTOM_DATA);
        } else {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    /** Edits the stack's custom data in place of a read-change-set. */
    public static void writeTag(ItemStack stack, Consumer<CompoundTag> writer) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, writer);
    }

    public static CompoundTag writeBlockPos(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("X", pos.getX());
        tag.putInt("Y", pos.getY());
        tag.putInt("Z", pos.getZ());
        return tag;
    }

    /** Missing coordinates read as 0. */
    public static BlockPos readBlockPos(CompoundTag tag) {
        return new BlockPos(tag.getIntOr("X", 0), tag.getIntOr("Y", 0), tag.getIntOr("Z", 0));
    }

    public static CompoundTag writeDimensionToTag(ResourceKey<Level> dimension) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", dimension.identifier().toString());
        return tag;
    }

    /** A missing or malformed id reads as the overworld. */
    public static ResourceKey<Level> readDimensionFromTag(CompoundTag tag) {
        String name = tag.getStringOr("id", "");
        Identifier id = name.isEmpty() ? null : Identifier.tryParse(name);
        return id == null ? Level.OVERWORLD : ResourceKey.create(Registries.DIMENSION, id);
    }
}
