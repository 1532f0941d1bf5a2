// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /**
     * Holds only three of the objects the game's context offers.
     */
    class Context {
        private final EntityModelSet modelSet;
        private final ItemModelResolver itemModelResolver;
        private final Font font;

        public Context(EntityModelSet modelSet, ItemModelResolver itemModelResolver, Font font) {
            this.modelSet = modelSet;
            this.itemModelResolver = itemModelResolver;
            this.font = font;
        }

        public EntityModelSet getModelSet() {
            return modelSet;
        }

        public ItemModelResolver getItemModelResolver() {
            return itemModelResolver;
        }

        public Font getFont() {
            return font;
        }
    }
}
