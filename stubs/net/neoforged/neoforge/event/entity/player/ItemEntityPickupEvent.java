// Stand-in (stubs/): not the loader's code; members as the mod calls them.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public abstract class ItemEntityPickupEvent extends Event {
    private final Player player;
    private final ItemEntity itemEntity;

    protected ItemEntityPickupEvent(Player player, ItemEntity itemEntity) {
        this.player = player;
        this.itemEntity = itemEntity;
    }

    public Player getPlayer() { return player; }
    public ItemEntity getItemEntity() { return itemEntity; }

    /** Posted each tick a player touches an item entity that may be picked up. */
    public static class Pre extends ItemEntityPickupEvent {
        private boolean canPickup = true;

        public Pre(Player player, ItemEntity itemEntity) { super(player, itemEntity); }

        public boolean canPickup() { return canPickup; }
        public void setCanPickup(boolean canPickup) { this.canPickup = canPickup; }
    }
}
