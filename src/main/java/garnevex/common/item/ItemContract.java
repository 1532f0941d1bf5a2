package garnevex.common.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garnevex.client.quest.ScreenContract;
import garnevex.common.item.utils.OverdriveItem;
import garnevex.common.quest.ClientQuests;
import garnevex.common.quest.Quest;
import garnevex.common.quest.Quests;
import garnevex.registry.ItemRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * A contract quest item. Blank until a quest is filled. The item stores the quest key and its
 * placeholder values; the quest's name and objectives are translated at render time. Right-click
 * opens the contract screen.
 */
public class ItemContract extends OverdriveItem
{
    /**
     * A contract never stacks, so each one carries its own quest data.
     */
    public ItemContract()
    {
        super(ItemRegistry.props().stacksTo(1), false);
    }

    /** The contract body, or null when the contract is blank. */
    public static CompoundTag contract(ItemStack stack)
    {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // A stack with no custom data, or with no Contract entry, counts as blank (null).
        return data == null ? null : data.copyTag().getCompound("Contract").orElse(null);
    }

    /** The placeholder map as components, for lang translation. */
    public static Map<String, Component> placeholders(CompoundTag contract)
    {
        Map<String, Component> map = new HashMap<>();
        for (String key : contract.keySet())
            map.put(key, Component.literal(contract.getStringOr(key, "")));
        return map;
    }

    @Override
    public Component getName(ItemStack stack)
    {
        CompoundTag contract = contract(stack);
        if (contract == null)
            return super.getName(stack);
        // A missing Key gives the translation key ".title".
        return Component.translatable(contract.getStringOr("Key", "") + ".title");
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand)
    {
        ItemStack stack = player.getItemInHand(hand);
        CompoundTag contract = contract(stack);
        if (contract == null)
        {
            //blank contract: fill it with the pending quest, or a random one when none is pending.
            //Filling needs server-side lookups, so the server does it.
            if (!level.isClientSide())
            {
                CustomData tagData = stack.get(DataComponents.CUSTOM_DATA);
                CompoundTag saved = tagData == null ? null : tagData.copyTag();
                String questId = saved == null ? "" : saved.getStringOr("PendingQuest", "");
                // An empty PendingQuest picks a random contract quest.
                Quest quest = questId.isEmpty()
                        ? Quests.randomContractQuest(player.getRandom())
                        : Quests.get(Identifier.parse(questId));
                // If the quest can't be resolved, the contract stays blank, yet use still reports
                // success.
                if (quest != null)
                {
                    Quests.fillContract(stack, quest, player.getRandom(), level.registryAccess());
                    //carry a pending position over onto the filled contract
                    long pos = saved == null ? 0L : saved.getLongOr("PendingPos", 0L);
                    if (pos != 0L)
                        Quests.setContractPos(stack, pos);
                }
            }
            return InteractionResult.SUCCESS;
        }
        if (level.isClientSide())
            ScreenContract.open(hand, stack);
        else //refresh the contract server-side
            Quests.refreshContract(stack, level.registryAccess());
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendPostSuperTooltip(ItemStack stack, Level world, List<Component> tooltips, TooltipFlag flag)
    {
        super.appendPostSuperTooltip(stack, world, tooltips, flag);
        CompoundTag contract = contract(stack);
        if (contract == null)
        {
            tooltips.add(Component.translatable("tooltip.garnevex.contract.blank").withStyle(ChatFormatting.GRAY));
            return;
        }
        //the objectives, translated with their placeholders, each flattened onto one line
        String key = contract.getStringOr("Key", "");
        // Entries that are not compounds are skipped. An objective with no Index uses objective 0.
        for (Tag raw : contract.getListOrEmpty("Objectives"))
        {
            if (raw instanceof CompoundTag objective)
            {
                String text = ClientQuests.format(key + ".objective." + objective.getIntOr("Index", 0),
                        placeholders(objective.getCompoundOrEmpty("P"))).replace("\n", " ");
                tooltips.add(Component.literal("\u25A1 " + text).withStyle(ChatFormatting.DARK_GREEN));
            }
        }
    }
}
