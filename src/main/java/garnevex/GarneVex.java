package garnevex;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import garnevex.common.entity.RogueAndroidEvents;
import garnevex.common.entity.npc.MadScientist;
import garnevex.common.item.tools.ItemMatterContainer;
import garnevex.common.item.tools.electric.ItemElectric;
import garnevex.init.MOFluids;
import garnevex.platform.transfer.IEnergyStorage;
import garnevex.platform.transfer.IFluidHandler;
import garnevex.platform.transfer.IFluidHandlerItem;
import garnevex.platform.transfer.IItemHandler;
import garnevex.registry.EntityRegistry;
import garnevex.registry.ItemRegistry;
import garnevex.registry.TileRegistry;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The loader-neutral core of the mod: what the loader's start calls to set the mod up.
 */
public final class GarneVex {
    public static final Logger LOGGER = LogManager.getLogger("garnevex");

    private GarneVex() {
    }

    /** Runs first, before the loader attaches the registers: queues what is registered through the platform. */
    public static void init() {
        MOFluids.register();
    }

    /** Default attributes of the mod's living entities. */
    public static void registerAttributes(BiConsumer<EntityType<? extends LivingEntity>, AttributeSupplier> put) {
        RogueAndroidEvents.attributes(put);
        put.accept(EntityRegistry.MAD_SCIENTIST.get(), MadScientist.createAttributes().build());
    }

    /** Where the mod's mobs may spawn; replaces any placement registered before. */
    public static void registerSpawnPlacements() {
        RogueAndroidEvents.spawnPlacements();
    }

    /**
     * Exposes the energy, items and fluids of the mod's items and block entities to the loader: the energy of
     * every electric item, the matter plasma of matter containers, and the machines' storages.
     */
    public static void registerCapabilities(Capabilities capabilities) {
        for (var holder : ItemRegistry.ITEMS.getEntries()) {
            Item item = holder.get();
            if (item instanceof ItemElectric electric) {
                capabilities.energyItem(electric::createEnergyHandler, electric);
            }
            if (item instanceof ItemMatterContainer container) {
                capabilities.fluidItem(container::createFluidHandler, container);
            }
        }
        TileRegistry.registerCapabilities(capabilities);
    }

    /** Where the loader takes the mod's storages: one call per item set or block entity type. */
    public interface Capabilities {
        void energyItem(Function<ItemStack, IEnergyStorage> handler, Item... items);

        void fluidItem(Function<ItemStack, IFluidHandlerItem> handler, Item... items);

        /** A null handler from {@code handler} means no energy on that side. */
        <T extends BlockEntity> void energy(BlockEntityType<T> type, BiFunction<T, Direction, IEnergyStorage> handler);

        <T extends BlockEntity> void items(BlockEntityType<T> type, BiFunction<T, Direction, IItemHandler> handler);

        <T extends BlockEntity> void fluids(BlockEntityType<T> type, BiFunction<T, Direction, IFluidHandler> handler);
    }
}
