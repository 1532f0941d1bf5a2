// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.equipment.Equippable;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", CustomData.CODEC,
            ByteBufCodecs.COMPOUND_TAG.map(CustomData::of, CustomData::copyTag));
    /**
     * Saves and sends only the plain string from getString, so any styling is lost; the game
     * encodes the full text component.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            Codec.STRING.xmap(Component::literal, Component::getString),
            ByteBufCodecs.STRING_UTF8.map(Component::literal, Component::getString));
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", Codec.INT, ByteBufCodecs.VAR_INT);
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", Codec.INT, ByteBufCodecs.VAR_INT);
    public static final DataComponentType<Integer> DAMAGE = register("damage", Codec.INT, ByteBufCodecs.VAR_INT);
    /**
     * Null codecs make tool, equippable and attribute modifiers transient and unsendable in this
     * stub, whereas the game saves and syncs all three.
     */
    public static final DataComponentType<Tool> TOOL = register("tool", null, null);
    public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable", null, null);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers", null, null);

    private DataComponents() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> DataComponentType<T> register(String name, Codec<T> codec, StreamCodec<?, T> streamCodec) {
        DataComponentType<T> type = DataComponentType.<T>builder().persistent(codec).networkSynchronized((StreamCodec) streamCodec).build();
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), type);
    }
}
