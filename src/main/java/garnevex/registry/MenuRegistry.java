/*
 * Registers eight menu types, each made with NeoForge's IMenuTypeExtension.create, whose factory
 * also receives the extra data buffer sent when a menu is opened. Every factory here ignores that
 * buffer and builds its menu from the window id and the player's inventory alone. The client
 * therefore constructs each menu without reading anything the server wrote into it.
 */
package garnevex.registry;

import garnevex.common.inventory.InventoryAndroidSpawner;
import garnevex.common.inventory.InventoryAndroidStation;
import garnevex.common.inventory.InventoryContractMarket;
import garnevex.common.inventory.InventoryFusionReactorController;
import garnevex.common.inventory.InventoryGravitationalStabilizer;
import garnevex.common.inventory.InventoryStarMap;
import garnevex.common.inventory.InventoryWeaponStation;
import garnevex.common.pylon.InventoryPylon;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The menu types of the machines. A client makes its menu from the id and the player's inventory;
 * the machine's position arrives with the menu's data values.
 */
public class MenuRegistry {
    /**
     * Declared before the holders, whose initialisers register on it while the class loads.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "garnevex");

    /**
     * The data argument is never read, so each menu class needs a constructor taking just the
     * window id and the inventory.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<InventoryAndroidSpawner>> MENU_ANDROID_SPAWNER = MENUS.register("android_spawner",
            () -> IMenuTypeExtension.create((id, inv, data) -> new InventoryAndroidSpawner(id, inv)));
    public static final DeferredHolder<MenuType<?>, MenuType<InventoryAndroidStation>> MENU_ANDROID_STATION = MENUS.register("android_station",
            () -> IMenuTypeExtension.create((id, inv, data) -> new InventoryAndroidStation(id, inv)));
    public static final DeferredHolder<MenuType<?>, MenuType<InventoryContractMarket>> MENU_CONTRACT_MARKET = MENUS.register("contract_market",
            () -> IMenuTypeExtension.create((id, inv, data) -> new InventoryContractMarket(id, inv)));
    public static final DeferredHolder<MenuType<?>, MenuType<InventoryWeaponStation>> MENU_WEAPON_STATION = MENUS.register("weapon_station",
            () -> IMenuTypeExtension.create((id, inv, data) -> new InventoryWeaponStation(id, inv)));
    public static final DeferredHolder<MenuType<?>, MenuType<InventoryFusionReactorController>> MENU_FUSION_REACTOR_CONTROLLER = MENUS.register("fusion_reactor_controller",
            () -> IMenuTypeExtension.create((id, inv, data) -> new InventoryFusionReactorController(id, inv)));
    public static final DeferredHolder<MenuType<?>, MenuType<InventoryGravitationalStabilizer>> MENU_GRAVITATIONAL_STABILIZER = MENUS.register("gravitational_stabilizer",
            () -> IMenuTypeExtension.create((id, inv, data) -> new InventoryGravitationalStabilizer(id, inv)));
    /**
     * The pylon's menu class sits in the pylon package, but its type is registered here alongside
     * the machine menus, under "dimensional_pylon".
     */
    public static final DeferredHolder<MenuType<?>, MenuType<InventoryPylon>> MENU_DIMENSIONAL_PYLON = MENUS.register("dimensional_pylon",
            () -> IMenuTypeExtension.create((id, inv, data) -> new InventoryPylon(id, inv)));
    public static final DeferredHolder<MenuType<?>, MenuType<InventoryStarMap>> MENU_STAR_MAP = MENUS.register("star_map",
            () -> IMenuTypeExtension.create((id, inv, data) -> new InventoryStarMap(id, inv)));
}
