/*
 * Scans blocks whose registry id is on the pad's whitelist, and otherwise opens the data pad
 * screen or toggles gravity wave display. Clicking a whitelisted block without sneaking starts a
 * use that lasts SCAN_TIME ticks. When it completes, finishUsingItem traces the looked-at block
 * again on the server, fires a quest scan event, may remove the block, and plays a sound. Every
 * flag is read from the stack's custom data through data().
 */
package garnevex.common.item;

import garnevex.client.guide.ScreenDataPad;
import garnevex.common.item.utils.OverdriveItem;
import garnevex.common.quest.QuestEvent;
import garnevex.common.quest.Quests;
import garnevex.core.utils.UtilsWorld;
import garnevex.registry.SoundRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ItemDataPad extends OverdriveItem
{
    /**
     * Use duration in ticks; at 20 ticks per second a scan takes two seconds.
     */
    private static final int SCAN_TIME = 40;

    public ItemDataPad(Item.Properties properties)
    {
        super(properties, true);
    }

    private static CompoundTag data(ItemStack stack)
    {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // Returns a copy, so changes to the result never reach the stack; writes go through
        // CustomData.update instead.
        return data == null ? new CompoundTag() : data.copyTag();
    }

    /** True when the block's id is on the pad's whitelist. */
    public static boolean canScan(ItemStack stack, BlockState state)
    {
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        // A missing list gives no entries and so false; non-string entries never match because
        // asString yields empty for them.
        for (Tag tag : data(stack).getListOrEmpty("whitelist"))
        {
            if (tag.asString().map(id::equals).orElse(false))
                return true;
        }
        return false;
    }

    @Override
    public InteractionResult useOn(UseOnContext context)
    {
        Player player = context.getPlayer();
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        // Sneaking, air or an unlisted block returns PASS without starting a scan.
        if (player != null && !player.isShiftKeyDown() && !state.isAir()
                && canScan(context.getItemInHand(), state))
        {
            player.startUsingItem(context.getHand());
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    /** Whether gravity wave display is toggled on for this pad. */
    public static boolean showsRifts(ItemStack stack)
    {
        // The item check comes first, so other items report false even if they carry the same key.
        return stack.getItem() instanceof ItemDataPad && data(stack).getBooleanOr("showGravWaves", false);
    }

    /** Use opens the data pad screen; shift-using toggles gravity wave display. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand)
    {
        if (player.isShiftKeyDown())
        {
            if (!level.isClientSide()) //the toggle is written server-side only
            {
                ItemStack stack = player.getItemInHand(hand);
                // Reads the current flag and writes its inverse, so each shift-use flips it.
                boolean show = !showsRifts(stack);
                CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean("showGravWaves", show));
                player.sendSystemMessage(Component.translatable(show
                        ? "alert.garnevex.data_pad.rifts_on"
                        : "alert.garnevex.data_pad.rifts_off"));
            }
            return InteractionResult.SUCCESS;
        }
        if (level.isClientSide())
            ScreenDataPad.open();
        return InteractionResult.SUCCESS;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity)
    {
        return SCAN_TIME;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity)
    {
        if (entity instanceof ServerPlayer player)
        {
            // The block is found again by trace because finishing the use gives no clicked
            // position.
            BlockPos pos = UtilsWorld.getPosFromTraceNoFluid(player);
            if (pos != null)
            {
                BlockState state = level.getBlockState(pos);
                if (canScan(stack, state)) //re-check: the hit block may have changed mid-scan
                {
                    // The event fires before any removal, so the block is still in the level when
                    // it is handled.
                    Quests.fire(player, new QuestEvent.Scan(state, pos, stack));
                    CompoundTag data = data(stack);
                    // Removal needs both the Destroys flag and level.mayInteract allowing the
                    // player at that position.
                    if (data.getBooleanOr("Destroys", false) && level.mayInteract(player, pos))
                        level.removeBlock(pos, false);
                    // A null player argument lets the sound reach every nearby player, the scanner
                    // included.
                    level.playSound(null, player.blockPosition(), SoundRegistry.SOUND_MATTER_SCANNER_SUCCESS.get(),
                            SoundSource.PLAYERS, 1F, 1F);
                }
            }
        }
        // The pad is returned unchanged, so a scan does not use it up.
        return stack;
    }
}
