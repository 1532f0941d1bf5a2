package garnevex.common.quest;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Bridges in-world behavior to the quest manager. Death, craft, break, place and player tick come
 * from the mod's start; the other events are subscribed here.
 */
@EventBusSubscriber(modid = "garnevex")
public final class QuestEventHooks {

    private QuestEventHooks() {}

    public static void onDeath(LivingEntity entity, DamageSource source) {
        // The source's entity is the responsible one rather than the direct hit, so a projectile
        // kill still credits the player who fired it. Kills by anything but a server player are
        // not reported.
        if (source.getEntity() instanceof ServerPlayer player)
            Quests.fire(player, new QuestEvent.Kill(entity, source));
    }

    public static void onBreak(Player breaker, BlockPos pos, BlockState state) {
        // The server-player check also skips client-side and non-player breaks.
        if (breaker instanceof ServerPlayer player)
            Quests.fire(player, new QuestEvent.Mine(state, pos));
    }

    public static void onPlace(Entity placer, BlockPos pos, BlockState placed) {
        if (placer instanceof ServerPlayer player)
            Quests.fire(player, new QuestEvent.Place(placed, pos));
    }

    public static void onCrafted(Player crafter, ItemStack crafted) {
        if (crafter instanceof ServerPlayer player)
            Quests.fire(player, new QuestEvent.Craft(crafted));
    }

    /**
     * Once a second, completes the auto-completing quests whose objectives are all done: an
     * objective such as "have items" changes without any event.
     */
    public static void onPlayerTick(Player ticked) {
        if (!(ticked instanceof ServerPlayer player) || player.tickCount % 20 != 0) return;
        for (ActiveQuest active : new ArrayList<>(Quests.of(player).active())) {
            Quest quest = Quests.get(active.id());
            if (quest != null && quest.autoComplete && quest.isComplete(player, active)) Quests.complete(player, active);
        }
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
        // the inventory. It fires on every touch, so only a pickup that will go ahead is counted.
        ItemStack stack = event.getItemEntity().getItem();
        if (event.getPlayer() instanceof ServerPlayer player && event.canPickup() && !event.getItemEntity().hasPickUpDelay()
                && (player.getInventory().getFreeSlot() >= 0 || player.getInventory().getSlotWithRemainingSpace(stack) >= 0))
            Quests.fire(player, new QuestEvent.Pickup(stack));
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Sends the saved quest state on login so the client view matches the server.
        if (event.getEntity() instanceof ServerPlayer player) Quests.sync(player);
    }
}
