// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who is asking for a block's shape (an entity, or nobody). */
public interface CollisionContext {
    CollisionContext EMPTY = () -> null;

    Entity getEntity();

    static CollisionContext empty() { return EMPTY; }

    static CollisionContext of(Entity entity) { return () -> entity; }

    default boolean isDescending() { return getEntity() != null && getEntity().isDescending(); }
}
