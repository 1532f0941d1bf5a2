package garnevex.common.item.pill;

import garnevex.client.ClientReferences;
import garnevex.common.item.utils.OverdriveItem;
import garnevex.core.android.api.ICapabilityAndroid;
import garnevex.core.item.IItemColored;
import garnevex.registry.AttachmentRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

/**
 * A pill swallowed like food to change the eater's android state; each colour decides when it can
 * be eaten and what it does. The pill is tinted with its colour.
 */
public abstract class ItemAndroidPill extends OverdriveItem implements IItemColored {
    /** Ticks it takes to swallow a pill. */
    public static final int USE_DURATION = 32;

    private final ClientReferences.Colors pillColor;

    public ItemAndroidPill(Item.Properties properties, ClientReferences.Colors pillColor, boolean hasShiftTip) {
        super(properties, hasShiftTip);
        this.pillColor = pillColor;
    }

    /** Whether a player in this android state may swallow the pill. */
    protected abstract boolean canEat(ICapabilityAndroid android);

    /** The pill's effect, on the server once it is swallowed. */
    protected abstract void onEaten(ServerPlayer player, ICapabilityAndroid android);

    private boolean canEat(Player player) {
        return AttachmentRegistry.android(player).map(this::canEat).orElse(false);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!canEat(player)) {
            return InteractionResult.FAIL;
        }
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.EAT;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return USE_DURATION;
    }

    /** Checked again on completion: the state may have changed while swallowing. */
    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (entity instanceof ServerPlayer player && canEat(player)) {
            ICapabilityAndroid android = AttachmentRegistry.android(player).orElseThrow();
            onEaten(player, android);
            android.requestUpdate();
            if (!player.isCreative()) {
                stack.shrink(1);
            }
        }
        return stack;
    }

    @Override
    public int getNumOfLayers() {
        return 1;
    }

    @Override
    public int getColor(ItemStack stack, int layer) {
        return pillColor.getColor();
    }
}
