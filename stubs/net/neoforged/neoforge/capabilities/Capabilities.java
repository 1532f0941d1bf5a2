// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

/** The loader's standard capabilities. */
public final class Capabilities {
    private Capabilities() {
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("neoforge", path);
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> handlerClass() {
        return (Class<T>) (Class<?>) ResourceHandler.class;
    }

    public static final class Energy {
        public static final BlockCapability<EnergyHandler, Direction> BLOCK = BlockCapability.createSided(id("energy_handler"), EnergyHandler.class);
        public static final ItemCapability<EnergyHandler, ItemAccess> ITEM = ItemCapability.create(id("energy_handler"), EnergyHandler.class, ItemAccess.class);

        private Energy() {
        }
    }

    public static final class Item {
        /**
         * The fallback ignores the side and wraps any block entity that is a vanilla Container.
         * The loader's own provider gives a WorldlyContainer only the slots open to the asked
         * face.
         */
        public static final BlockCapability<ResourceHandler<ItemResource>, Direction> BLOCK = BlockCapability.createSided(id("item_handler"), handlerClass());

        static {
            // the loader's own provider: a block entity that is a vanilla container exposes its slots
            BLOCK.setFallback((be, side) -> be instanceof net.minecraft.world.Container container ? new VanillaContainerWrapper(container) : null);
        }

        private Item() {
        }
    }

    public static final class Fluid {
        public static final BlockCapability<ResourceHandler<FluidResource>, Direction> BLOCK = BlockCapability.createSided(id("fluid_handler"), handlerClass());
        public static final ItemCapability<ResourceHandler<FluidResource>, ItemAccess> ITEM = ItemCapability.create(id("fluid_handler"), handlerClass(), ItemAccess.class);

        private Fluid() {
        }
    }
}
