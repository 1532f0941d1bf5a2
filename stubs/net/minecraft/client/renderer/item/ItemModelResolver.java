// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext displayContext, Level level, ItemOwner owner, int seed) {
        state.clear();
        if (!stack.isEmpty()) {
            state.stack = stack;
            state.displayContext = displayContext;
        }
    }
}
