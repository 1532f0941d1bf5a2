package garnevex.common.quest;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Bridges in-world behavior to the quest manager.
 */
@EventBusSubscriber(modid = "garnevex")
public final class QuestEventHooks {

    private QuestEventHooks() {}

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // The source's entity is the responsible one rather than the direct hit, so a projectile
        // kill still credits the player who fired it. Kills by anything but a server player are
        // not reported.
        if (event.getSource().getEntity() instanceof ServerPlayer player)
            Quests.fire(player, new QuestEvent.Kill(event.getEntity(), event.getSource()));
    }

    @SubscribeEvent
    public static void onBreak(BreakBlockEvent event) {
        // The server-player check also skips client-side and non-player breaks.
        if (event.getPlayer() instanceof ServerPlayer player)
            Quests.fire(player, new QuestEvent.Mine(event.getState(), event.getPos()));
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            Quests.fire(player, new QuestEvent.Place(event.getPlacedBlock(), event.getPos()));
    }

    @SubscribeEvent
    public static void onCraft(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            Quests.fire(player, new QuestEvent.Craft(event.getCrafting()));
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Without this check, one click would count twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return; // fires for both hands
        // The state is read from the level at the moment of the click, before any later change to
        // the block.
        if (event.getEntity() instanceof ServerPlayer player)
            Quests.fire(player, new QuestEvent.InteractBlock(player.level().getBlockState(event.getPos()), event.getPos()));
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer player)
            Quests.fire(player, new QuestEvent.InteractItem(event.getItemStack()));
    }

    @SubscribeEvent
    public static void onPickup(ItemEntityPickupEvent.Pre event) {
        // This is the pre-pickup event, so the stack is read from the item entity rather than from
        // the inventory.
        if (event.getPlayer() instanceof ServerPlayer player)
            Quests.fire(player, new QuestEvent.Pickup(event.getItemEntity().getItem()));
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Sends the saved quest state on login so the client view matches the server.
        if (event.getEntity() instanceof ServerPlayer player) Quests.sync(player);
    }
}
