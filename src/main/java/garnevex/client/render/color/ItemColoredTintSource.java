package garnevex.client.render.color;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import javax.annotation.Nullable;

import garnevex.core.item.IItemColored;

import net.minecraft.client.color.item.ItemTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

/**
 * The {@link IItemColored} tint source: layer {@code i} is colored from the owning
 * item's {@link IItemColored#getColor(ItemStack, int)}. Layers outside the item's
 * layer count (or non-{@link IItemColored} items) stay untinted.
 */
public record ItemColoredTintSource(int layer) implements ItemTintSource {

    public static final Identifier ID = Identifier.fromNamespaceAndPath("garnevex", "item_colored");

    /**
     * A missing "layer" field in the item model JSON defaults to layer 0.
     */
    public static final MapCodec<ItemColoredTintSource> CODEC =
            RecordCodecBuilder.mapCodec(instance -> instance.group(
                    Codec.INT.optionalFieldOf("layer", 0).forGetter(ItemColoredTintSource::layer)
            ).apply(instance, ItemColoredTintSource::new));

    @Override
    public int calculate(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity owner) {
        // Opaque white is the neutral tint: it leaves the model texture unchanged for
        // non-IItemColored items and for layers the item does not color.
        int tint = 0xFFFFFFFF;
        // Layers at or beyond getNumOfLayers() are never passed to getColor, so items only need to
        // answer for their own layer indices.
        if (stack.getItem() instanceof IItemColored colored && layer < colored.getNumOfLayers()) {
            // The alpha byte is forced to 0xFF so an RGB-only color like 0x3366CC becomes
            // 0xFF3366CC; without it the layer would be fully transparent.
            tint = 0xFF000000 | colored.getColor(stack, layer);
        }
        return tint;
    }

    @Override
    public MapCodec<ItemColoredTintSource> type() {
        return CODEC;
    }

    /**
     * Registers the tint-source type. A dedicated subscriber class so this only
     * loads on the client (the {@code dist} classloading split keeps the server
     * from touching the client-only {@link RegisterColorHandlersEvent}).
     */
    @EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
    public static class Registration {
        @SubscribeEvent
        public static void register(RegisterColorHandlersEvent.ItemTintSources event) {
            // The ID used here is the "type" name item model JSON must give to select this source.
            event.register(ID, CODEC);
        }
    }
}
