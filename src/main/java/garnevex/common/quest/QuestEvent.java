/*
 * Defines the closed set of twelve player actions that Quests.fire offers to the objectives of
 * each active quest. Each record carries only the data an objective needs to match it, and the
 * sealed interface lets objectives handle exactly these types.
 */
package garnevex.common.quest;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** An action a quest player can take that objectives can react to. */
public sealed interface QuestEvent
        permits QuestEvent.Kill, QuestEvent.Mine, QuestEvent.Craft, QuestEvent.Place,
        QuestEvent.Scan, QuestEvent.Teleport, QuestEvent.Trigger, QuestEvent.InteractBlock,
        QuestEvent.InteractItem, QuestEvent.Conversation, QuestEvent.BecomeAndroid, QuestEvent.Pickup {

    /**
     * QuestEventHooks.onDeath builds this when the damage source's entity is a ServerPlayer. The
     * killer is the player passed to Quests.fire, not a field here.
     */
    record Kill(LivingEntity entity, DamageSource source) implements QuestEvent {}

    record Mine(BlockState state, BlockPos pos) implements QuestEvent {}

    record Craft(ItemStack result) implements QuestEvent {}

    record Place(BlockState state, BlockPos pos) implements QuestEvent {}

    /**
     * Also carries the scanner stack, so an objective can tell which scanner was used.
     */
    record Scan(BlockState state, BlockPos pos, ItemStack scanner) implements QuestEvent {}

    record Teleport(BlockPos destination) implements QuestEvent {}

    /** A discrete action identified by name. */
    record Trigger(String name) implements QuestEvent {}

    record InteractBlock(BlockState state, BlockPos pos) implements QuestEvent {}

    record InteractItem(ItemStack stack) implements QuestEvent {}

    /** A conversation line was said (npc, then dialog id). */
    record Conversation(String npc, String dialog) implements QuestEvent {}

    record BecomeAndroid() implements QuestEvent {}

    /**
     * Built from the ground entity's stack before the pickup happens, so its count is what lay on
     * the ground, not what reaches the inventory.
     */
    record Pickup(ItemStack stack) implements QuestEvent {}
}
