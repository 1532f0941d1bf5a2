// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Makes a menu on the client from the extra data the server wrote when it opened the menu. */
@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
    T create(int windowId, Inventory inventory, RegistryFriendlyByteBuf data);

    /** Without extra data the menu is made from an empty buffer. */
    @Override
    default T create(int windowId, Inventory inventory) {
        return create(windowId, inventory, new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.INSTANCE));
    }
}
