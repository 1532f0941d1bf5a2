// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.inventory;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/** A kind of menu and how a client makes one. */
public class MenuType<T extends AbstractContainerMenu> implements Holder.Owner<MenuType<?>> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = register("generic_9x3", ChestMenu::threeRows);
    public static final MenuType<ChestMenu> GENERIC_9x6 = register("generic_9x6", ChestMenu::sixRows);

    private final Holder.Reference<MenuType<?>> holder = new Holder.Reference<>();
    private final MenuSupplier<T> constructor;

    /**
     * Takes only the supplier and has no feature-flag argument, unlike the game's constructor,
     * which also takes the feature flags the menu needs.
     */
    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String name, MenuSupplier<T> supplier) {
        MenuType<T> type = new MenuType<>(supplier);
        BuiltInRegistries.MENU.add(Identifier.withDefaultNamespace(name), type);
        return type;
    }

    public T create(int containerId, Inventory inventory) { return constructor.create(containerId, inventory); }

    @Override public Holder.Reference<MenuType<?>> builtInRegistryHolder() { return holder; }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
