/*
 * Computes the number that range-select item models read for this mod's charge-displaying items,
 * choosing the rule by the stack's item type. Battery energy and matter-container fill are turned
 * into step indices by steps. Flash drives give 1 or 0 for a stored position, the phaser gives its
 * raw power level, and the scanner gives its power state. The first matching type decides the
 * result, and any other item gives 0. Registration registers ID and CODEC on the client side.
 */
package garnevex.client.render.item;

import com.mojang.serialization.MapCodec;

import javax.annotation.Nullable;

import garnevex.common.item.tools.ItemMatterContainer;
import garnevex.common.item.tools.ItemNetworkFlashDrive;
import garnevex.common.item.tools.ItemTransporterFlashdrive;
import garnevex.common.item.tools.electric.ItemBattery;
import garnevex.common.item.tools.electric.ItemMatterScanner;
import garnevex.common.item.tools.electric.ItemPhaser;
import garnevex.core.capability.GarneVexCapabilities;
import garnevex.core.capability.types.matter.ICapabilityMatterStorage;
import garnevex.core.utils.UtilsItem;
import garnevex.core.utils.UtilsNbt;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

/**
 * Range-select item model property for charge displays: battery charge and matter-container fill
 * as a discrete step index, phaser power level, matter scanner power state, and whether a flash
 * drive holds a stored position.
 */
public record ChargeItemProperty() implements RangeSelectItemModelProperty {

    public static final Identifier ID = Identifier.fromNamespaceAndPath("garnevex", "charge");

    /**
     * The record has no components, so the codec reads and writes no fields and always yields a
     * new empty instance.
     */
    public static final MapCodec<ChargeItemProperty> CODEC =
        MapCodec.unit(new ChargeItemProperty());

    @Override
    public float get(ItemStack stack, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed) {
        if(stack.getItem() instanceof ItemBattery) {
            EnergyHandler handler = UtilsItem.getEnergyCap(stack);
            if(handler != null && handler.getCapacityAsLong() > 0) {
                // Gives five steps, so the result is in 0..5. For example, 300 of 1000 gives ratio
                // 0.3, then floor(1.5)+1 = 2.
                return steps((double) handler.getAmountAsLong() / handler.getCapacityAsLong(), 5);
            }
            return 0;
        }
        if(stack.getItem() instanceof ItemMatterContainer) {
            ICapabilityMatterStorage cap = stack.getCapability(GarneVexCapabilities.MATTER_STORAGE_ITEM);
            // Returns 0 when the capability is missing or the maximum is not positive, so the
            // division below never runs with a zero divisor.
            if(cap==null || cap.getMaxMatterStored() <= 0) {
                return 0;
            }
            // Gives eight steps, so the result is in 0..8.
            return steps(cap.getMatterStored() / cap.getMaxMatterStored(), 8);
        }
        if(stack.getItem() instanceof ItemTransporterFlashdrive || stack.getItem() instanceof ItemNetworkFlashDrive) {
            // Is 1 only when the stack's tag holds a "block_pos" key.
            return UtilsNbt.readTag(stack).contains("block_pos")?1:0;
        }
        if(stack.getItem() instanceof ItemPhaser) {
            // Returned as it is and not quantized, so the model's thresholds must match the
            // phaser's own power-level values.
            return ItemPhaser.getPowerLevel(stack);
        }
        if(stack.getItem() instanceof ItemMatterScanner scanner) {
            return scanner.isPowered(stack)?1:0;
        }
        return 0;
    }

    /**
     * Quantizes a charge fraction to a discrete step. Positive charge always shows at least step 1;
     * an empty store stays at 0.
     */
    private static int steps(double ratio, int stepCount) {
        if(ratio <= 0.0) {
            return 0;
        }
        // Adding 1 makes any positive charge show at least step 1. The upper clamp keeps a full
        // store, or a ratio above 1, at stepCount. For example, a ratio of 1.0 with 5 steps gives
        // floor(5)+1 = 6, which is clamped to 5. A ratio of 0.01 gives floor(0.05)+1 = 1.
        return Math.max(1, Math.min(stepCount, (int) Math.floor(ratio * stepCount) + 1));
    }

    @Override
    public MapCodec<ChargeItemProperty> type() {
        return CODEC;
    }

    /** Registers the property. */
    @EventBusSubscriber(modid = "garnevex", value = Dist.CLIENT)
    public static class Registration {

        @SubscribeEvent
        public static void register(RegisterRangeSelectItemModelPropertyEvent event) {
            // Binds "garnevex:charge" to the codec so that item model definitions naming that
            // property can be decoded.
            event.register(ID, CODEC);
        }
    }
}
