/*
 * Declares the matter-storage item capability and, when the loader fires its capability
 * registration event, attaches it to each mod item that is an ItemMatterContainer. Stack lookups
 * are answered by that container's own createMatterStorage, so the capability covers exactly the
 * container items found in ItemRegistry.ITEMS.
 */
package garnevex.core.capability;

import garnevex.common.item.tools.ItemMatterContainer;
import garnevex.core.capability.types.matter.ICapabilityMatterStorage;
import garnevex.registry.ItemRegistry;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * The mod's own capabilities. Energy and fluids use the loader's (registered through
 * GarneVex.registerCapabilities); matter has its own, which matter containers provide.
 */
@EventBusSubscriber(modid = "garnevex")
public final class GarneVexCapabilities {
    /** The matter an item holds. */
    public static final ItemCapability<ICapabilityMatterStorage, Void> MATTER_STORAGE_ITEM =
            ItemCapability.createVoid(Identifier.fromNamespaceAndPath("garnevex", "matter_storage"), ICapabilityMatterStorage.class);

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private GarneVexCapabilities() {
    }

    @SubscribeEvent
    public static void register(RegisterCapabilitiesEvent event) {
        // Each registry entry is resolved with get() here, so the registration relies on the items
        // existing by the time this event fires.
        for (DeferredHolder<Item, ? extends Item> holder : ItemRegistry.ITEMS.getEntries()) {
            if (holder.get() instanceof ItemMatterContainer container) {
                // The lookup ignores its Void context and calls createMatterStorage with the
                // queried stack on every lookup; the provider is bound to this one item.
                event.registerItem(MATTER_STORAGE_ITEM, (stack, context) -> container.createMatterStorage(stack), container);
            }
        }
    }
}
