/*
 * Defines quest objectives read from JSON and how each tracks progress in its own NBT compound.
 * parse() picks a subclass by the "type" string, init() seeds the compound, and onEvent() receives
 * QuestEvents and reports whether progress changed. isComplete(), xp() and placeholders() then
 * read that compound. Counted types store a Count toward a random Target, Once types set a Done
 * flag, and HaveItems checks the player's inventory instead of stored state. Shared helpers read
 * block and item lists from JSON and match item stacks by type and custom name.
 */
package garnevex.common.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class Objective
{
    /**
     * Xp from the "xp" key, default 0; Counted multiplies it by the target, while Once and
     * HaveItems return it unchanged.
     */
    protected final int xp;
    protected final boolean autoComplete;

    protected Objective(JsonObject json)
    {
        this.xp = GsonHelper.getAsInt(json, "xp", 0);
        this.autoComplete = GsonHelper.getAsBoolean(json, "auto_complete", true);
    }

    /**
     * Sets up the objective's initial state in `data`.
     */
    public void init(RandomSource random, CompoundTag data)
    {
    }

    /**
     * @return true if the objective's progress changed.
     */
    public abstract boolean onEvent(QuestEvent event, ServerPlayer player, CompoundTag data, ActiveQuest quest);

    /**
     * The player is passed so an objective such as HaveItems can judge completion from live
     * inventory rather than from data.
     */
    public abstract boolean isComplete(ServerPlayer player, CompoundTag data);

    /**
     * Placeholders for the task description on this objective's row.
     */
    public void placeholders(CompoundTag data, Map<String, Component> into)
    {
    }

    /**
     * Xp this objective is worth for the given state.
     */
    public int xp(CompoundTag data)
    {
        // Default for objectives that grant no xp; every concrete type here overrides it through
        // Counted, Once or HaveItems.
        return 0;
    }

    /**
     * Base for objectives that count units up to a target; the prefix selects keys such as
     * kill_count_min and kill_count_max.
     */
    abstract static class Counted extends Objective
    {
        final int min;
        final int max;

        Counted(JsonObject json, String prefix)
        {
            super(json);
            this.min = GsonHelper.getAsInt(json, prefix + "_count_min", 1);
            // A missing max defaults to min, giving a fixed target, and a max below min is raised
            // to min: min 5, max 3 gives 5.
            this.max = Math.max(this.min, GsonHelper.getAsInt(json, prefix + "_count_max", this.min));
        }

        @Override
        public void init(RandomSource random, CompoundTag data)
        {
            // Picks a target uniformly in [min, max]: min 2, max 4 gives 2 + nextInt(3), so 2, 3
            // or 4.
            data.putInt("Target", this.min + random.nextInt(this.max - this.min + 1));
        }

        static int count(CompoundTag data)
        {
            return data.getIntOr("Count", 0);
        }

        static int target(CompoundTag data)
        {
            // Floored at 1, so a missing or zero Target still needs one unit, and isComplete
            // cannot be true on an empty compound.
            return Math.max(1, data.getIntOr("Target", 1));
        }

        boolean add(CompoundTag data, int amount)
        {
            int before = count(data);
            // Once the target is reached, further events report no change.
            if (before >= target(data)) return false;
            // Count is clamped to the target: target 5, count 4, add 3 stores 5.
            data.putInt("Count", Math.min(target(data), before + amount));
            return true;
        }

        @Override
        public boolean isComplete(ServerPlayer player, CompoundTag data)
        {
            return count(data) >= target(data);
        }

        @Override
        public int xp(CompoundTag data)
        {
            // Xp scales with the rolled target: xp 10 and target 3 give 30.
            return this.xp * target(data);
        }
    }

    static final class KillCreature extends Counted
    {
        /**
         * Ids not in the entity registry are skipped; an empty list accepts any creature.
         */
        final List<EntityType<?>> creatures = new ArrayList<>();
        final boolean childrenOnly;
        final TagKey<Item> killWithTag;

        KillCreature(JsonObject json)
        {
            super(json, "kill");
            for (JsonElement e : GsonHelper.getAsJsonArray(json, "creatures", new JsonArray()))
                BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(e.getAsString())).ifPresent(this.creatures::add);
            this.childrenOnly = GsonHelper.getAsBoolean(json, "children_only", false);
            // Optional item tag the player must hold in the main hand; null allows any held item.
            this.killWithTag = json.has("kill_item_tag") ? TagKey.create(Registries.ITEM, Identifier.parse(GsonHelper.getAsString(json, "kill_item_tag"))) : null;
        }

        @Override
        public boolean onEvent(QuestEvent event, ServerPlayer player, CompoundTag data, ActiveQuest quest)
        {
            if (!(event instanceof QuestEvent.Kill kill)) return false;
            LivingEntity entity = kill.entity();
            if (!this.creatures.isEmpty() && !this.creatures.contains(entity.getType())) return false;
            if (this.childrenOnly && !entity.isBaby()) return false;
            // Checks the main hand at the moment the kill event is handled.
            if (this.killWithTag != null && !player.getMainHandItem().is(this.killWithTag)) return false;
            return add(data, 1);
        }

        @Override
        public void placeholders(CompoundTag data, Map<String, Component> into)
        {
            // Two key pairs carry the same values, so a description may use either name.
            into.put("killCount", Component.literal(String.valueOf(count(data))));
            into.put("maxKillCount", Component.literal(String.valueOf(target(data))));
            into.put("creeperAmount", Component.literal(String.valueOf(count(data))));
            into.put("creepermaxAmount", Component.literal(String.valueOf(target(data))));
        }
    }

    /**
     * Reads blocks from the `list` array; `single` is a single-element shorthand.
     */
    static List<Block> blocks(JsonObject json, String list, String single)
    {
        // Each array entry must be an object with an "id"; ids not in the block registry are
        // skipped. The single entry is appended after the list, so both keys can contribute.
        List<Block> blocks = new ArrayList<>();
        for (JsonElement e : GsonHelper.getAsJsonArray(json, list, new JsonArray()))
            BuiltInRegistries.BLOCK.getOptional(Identifier.parse(e.getAsJsonObject().get("id").getAsString())).ifPresent(blocks::add);
        if (json.has(single))
            BuiltInRegistries.BLOCK.getOptional(Identifier.parse(json.getAsJsonObject(single).get("id").getAsString())).ifPresent(blocks::add);
        return blocks;
    }

    static List<ItemStack> items(JsonObject json, String list, String single)
    {
        // Array entries and the single entry are decoded alike with ItemStack.CODEC; entries that
        // fail to decode are dropped.
        List<ItemStack> items = new ArrayList<>();
        List<JsonElement> entries = new ArrayList<>();
        GsonHelper.getAsJsonArray(json, list, new JsonArray()).forEach(entries::add);
        if (json.has(single)) entries.add(json.get(single));
        for (JsonElement e : entries)
            ItemStack.CODEC.parse(JsonOps.INSTANCE, e).result().ifPresent(items::add);
        return items;
    }

    /**
     * Item matching honors custom names: a named ingredient matches only items with an equal name.
     */
    static boolean matches(ItemStack wanted, ItemStack stack)
    {
        // The item type must match before the name is considered.
        if (!stack.is(wanted.getItem())) return false;
        Component name = wanted.get(DataComponents.CUSTOM_NAME);
        // A wanted stack without a custom name matches any name; a named one rejects unnamed
        // stacks and stacks with a different name.
        return name == null || name.equals(stack.get(DataComponents.CUSTOM_NAME));
    }

    static final class Mine extends Counted
    {
        final List<Block> blocks;

        Mine(JsonObject json)
        {
            super(json, "mine");
            this.blocks = blocks(json, "blocks", "block");
        }

        @Override
        public boolean onEvent(QuestEvent event, ServerPlayer player, CompoundTag data, ActiveQuest quest)
        {
            // An empty block list counts any mined block; add() runs only once the event type and
            // block both match.
            return event instanceof QuestEvent.Mine mine && (this.blocks.isEmpty() || this.blocks.contains(mine.state().getBlock())) && add(data, 1);
        }

        @Override
        public void placeholders(CompoundTag data, Map<String, Component> into)
        {
            into.put("mineAmount", Component.literal(String.valueOf(count(data))));
            into.put("maxMineAmount", Component.literal(String.valueOf(target(data))));
            // The first listed block supplies the name shown in the description.
            if (!this.blocks.isEmpty()) into.put("mineBlock", this.blocks.get(0).getName());
        }
    }

    static final class Craft extends Counted
    {
        final List<ItemStack> items;

        Craft(JsonObject json)
        {
            super(json, "craft");
            this.items = items(json, "items", "item");
        }

        @Override
        public boolean onEvent(QuestEvent event, ServerPlayer player, CompoundTag data, ActiveQuest quest)
        {
            if (!(event instanceof QuestEvent.Craft craft)) return false;
            for (ItemStack wanted : this.items)
                if (craft.result().is(wanted.getItem())) return add(data, Math.max(1, craft.result().getCount()));
            return false;
        }

        @Override
        public void placeholders(CompoundTag data, Map<String, Component> into)
        {
            into.put("craftAmount", Component.literal(String.valueOf(count(data))));
            into.put("craftMaxAmount", Component.literal(String.valueOf(target(data))));
            if (!this.items.isEmpty()) into.put("craftItem", this.items.get(0).getHoverName());
        }
    }

    static final class Place extends Counted
    {
        final List<ItemStack> items;
        final int radius;

        Place(JsonObject json)
        {
            super(json, "place");
            this.items = items(json, "items", "item");
            this.radius = GsonHelper.getAsInt(json, "radius", 0);
        }

        @Override
        public boolean onEvent(QuestEvent event, ServerPlayer player, CompoundTag data, ActiveQuest quest)
        {
            if (!(event instanceof QuestEvent.Place place)) return false;
            // The placed block is compared through its item form; an empty item list never
            // matches.
            boolean block = this.items.stream().anyMatch(i -> place.state().getBlock().asItem() == i.getItem());
            if (!block) return false;
            // The radius check applies only when it is positive and the quest data holds a "pos",
            // which InteractBlock writes.
            if (this.radius > 0 && quest.data().contains("pos"))
            {
                BlockPos start = BlockPos.of(quest.data().getLongOr("pos", 0));
                // Placements outside the radius around the stored position are ignored.
                if (!start.closerThan(place.pos(), this.radius)) return false;
            }
            return add(data, 1);
        }

        @Override
        public void placeholders(CompoundTag data, Map<String, Component> into)
        {
            if (!this.items.isEmpty()) into.put("block", this.items.get(0).getHoverName());
            // Exposes the configured radius to the description as "distance".
            into.put("distance", Component.literal(String.valueOf(this.radius)));
        }
    }

    static final class Scan extends Counted
    {
        final List<Block> blocks;

        Scan(JsonObject json)
        {
            super(json, "scan");
            this.blocks = blocks(json, "blocks", "block");
        }

        @Override
        public boolean onEvent(QuestEvent event, ServerPlayer player, CompoundTag data, ActiveQuest quest)
        {
            // Same matching as Mine: an empty list counts any scanned block.
            return event instanceof QuestEvent.Scan scan && (this.blocks.isEmpty() || this.blocks.contains(scan.state().getBlock())) && add(data, 1);
        }

        @Override
        public void placeholders(CompoundTag data, Map<String, Component> into)
        {
            into.put("scanAmount", Component.literal(String.valueOf(count(data))));
            into.put("maxScanAmount", Component.literal(String.valueOf(target(data))));
            if (!this.blocks.isEmpty()) into.put("block", this.blocks.get(0).getName());
        }
    }

    static final class Pickup extends Counted
    {
        final List<ItemStack> items;
        /**
         * Null accepts any dimension; otherwise it is compared with the full dimension identifier
         * string.
         */
        final String dimension;
        final boolean consume;
        final String name;

        Pickup(JsonObject json)
        {
            super(json, "pickup");
            this.items = items(json, "items", "item");
            this.dimension = GsonHelper.getAsString(json, "dimension", null);
            this.consume = GsonHelper.getAsBoolean(json, "consume", true);
            // Prefix for the placeholder keys: the default gives pickupAmount and pickupmaxAmount.
            this.name = GsonHelper.getAsString(json, "name", "pickup");
        }

        @Override
        public boolean onEvent(QuestEvent event, ServerPlayer player, CompoundTag data, ActiveQuest quest)
        {
            if (!(event instanceof QuestEvent.Pickup pickup)) return false;
            if (this.dimension != null && !player.level().dimension().identifier().toString().equals(this.dimension))
                return false;
            ItemStack stack = pickup.stack();
            if (this.items.stream().noneMatch(i -> matches(i, stack))) return false;
            // Takes only what still fits: target 10, count 7 and a stack of 5 give room 3 and
            // taken 3.
            int room = target(data) - count(data);
            if (room <= 0) return false;
            int taken = Math.min(room, stack.getCount());
            // With consume, the picked-up stack loses the taken amount, 5 becoming 2 in that
            // example, before the count is added.
            if (this.consume) stack.shrink(taken);
            return add(data, taken);
        }

        @Override
        public void placeholders(CompoundTag data, Map<String, Component> into)
        {
            into.put(this.name + "Amount", Component.literal(String.valueOf(count(data))));
            into.put(this.name + "maxAmount", Component.literal(String.valueOf(target(data))));
        }
    }

    /**
     * Base for single-shot objectives that store a boolean Done flag.
     */
    abstract static class Once extends Objective
    {
        Once(JsonObject json)
        {
            super(json);
        }

        @Override
        public boolean isComplete(ServerPlayer player, CompoundTag data)
        {
            return data.getBooleanOr("Done", false);
        }

        boolean done(CompoundTag data)
        {
            // An objective already done reports no change, so repeat events do nothing.
            if (data.getBooleanOr("Done", false)) return false;
            data.putBoolean("Done", true);
            return true;
        }

        @Override
        public int xp(CompoundTag data)
        {
            // Flat xp, independent of state.
            return this.xp;
        }
    }

    static final class Teleport extends Once
    {
        Teleport(JsonObject json)
        {
            super(json);
        }

        @Override
        public boolean onEvent(QuestEvent event, ServerPlayer player, CompoundTag data, ActiveQuest quest)
        {
            // Any teleport event completes it.
            return event instanceof QuestEvent.Teleport && done(data);
        }
    }

    static final class Trigger extends Once
    {
        final String name;

        Trigger(JsonObject json)
        {
            super(json);
            this.name = GsonHelper.getAsString(json, "event", "");
        }

        @Override
        public boolean onEvent(QuestEvent event, ServerPlayer player, CompoundTag data, ActiveQuest quest)
        {
            // Completes only when the trigger's name equals the configured event name exactly.
            return event instanceof QuestEvent.Trigger trigger && trigger.name().equals(this.name) && done(data);
        }
    }

    static final class InteractBlock extends Once
    {
        final List<Block> blocks;

        InteractBlock(JsonObject json)
        {
            super(json);
            this.blocks = blocks(json, "blocks", "block");
        }

        @Override
        public boolean onEvent(QuestEvent event, ServerPlayer player, CompoundTag data, ActiveQuest quest)
        {
            if (event instanceof QuestEvent.InteractBlock interact)
            {
                // With blocks listed, the clicked block must be one of them; otherwise any block
                // whose block entity is a Container qualifies.
                boolean ok = !this.blocks.isEmpty() ? this.blocks.contains(interact.state().getBlock()) : player.level().getBlockEntity(interact.pos()) instanceof Container;
                if (!ok) return false;
                // When a position is already stored, the interaction must be within 16 blocks of
                // it.
                if (quest.data().contains("pos"))
                {
                    BlockPos start = BlockPos.of(quest.data().getLongOr("pos", 0));
                    if (!start.closerThan(interact.pos(), 16)) return false;
                }
                // Written after the distance check, so a rejected interaction keeps the old
                // position; Place later measures its radius from this value.
                quest.data().putLong("pos", interact.pos().asLong());
                return done(data);
            }

            return false;
        }
    }

    static final class InteractItem extends Once
    {
        final List<ItemStack> items;
        final boolean consume;

        InteractItem(JsonObject json)
        {
            super(json);
            this.items = items(json, "items", "item");
            this.consume = GsonHelper.getAsBoolean(json, "consume", false);
        }

        @Override
        public boolean onEvent(QuestEvent event, ServerPlayer player, CompoundTag data, ActiveQuest quest)
        {
            if (!(event instanceof QuestEvent.InteractItem interact)) return false;
            if (this.items.stream().noneMatch(i -> matches(i, interact.stack()))) return false;
            // Consumes only while not yet done, so uses after completion take no further items;
            // the shrink happens before done() is recorded.
            if (this.consume && !isComplete(player, data)) interact.stack().shrink(1);
            return done(data);
        }

        @Override
        public void placeholders(CompoundTag data, Map<String, Component> into)
        {
            if (!this.items.isEmpty()) into.put("itemName", this.items.get(0).getHoverName());
        }
    }

    static final class Conversation extends Once
    {
        final String npc;
        final String target;

        Conversation(JsonObject json)
        {
            super(json);
            this.npc = GsonHelper.getAsString(json, "npc", "");
            this.target = GsonHelper.getAsString(json, "target", "");
        }

        @Override
        public boolean onEvent(QuestEvent event, ServerPlayer player, CompoundTag data, ActiveQuest quest)
        {
            // Both the npc and the dialog id must equal the configured values.
            return event instanceof QuestEvent.Conversation talk && talk.npc().equals(this.npc) && talk.dialog().equals(this.target) && done(data);
        }

        @Override
        public void placeholders(CompoundTag data, Map<String, Component> into)
        {
            // The npc string is read as an entity type id; if it is registered, its description
            // fills "target".
            BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(this.npc)).ifPresent(type -> into.put("target", type.getDescription()));
        }
    }

    /**
     * Keeps no state: onEvent never reports progress, and completion is judged from the player's
     * inventory each time it is asked.
     */
    static final class HaveItems extends Objective
    {
        final List<ItemStack> items;

        HaveItems(JsonObject json)
        {
            super(json);
            this.items = items(json, "items", "item");
        }

        @Override
        public boolean onEvent(QuestEvent event, ServerPlayer player, CompoundTag data, ActiveQuest quest)
        {
            return false;
        }

        @Override
        public boolean isComplete(ServerPlayer player, CompoundTag data)
        {
            return has(player, this.items);
        }

        @Override
        public int xp(CompoundTag data)
        {
            return this.xp;
        }

        /**
         * Each wanted stack needs one matching inventory stack of any size, since counts are
         * ignored; an empty list counts as having everything.
         */
        static boolean has(Player player, List<ItemStack> items)
        {
            for (ItemStack wanted : items)
            {
                boolean found = false;

                for (ItemStack stack : player.getInventory().getNonEquipmentItems())
                {
                    if (matches(wanted, stack))
                    {
                        found = true;
                        break;
                    }
                }

                if (!found) return false;
            }

            return true;
        }

        /**
         * Removes one item per wanted entry, from the first matching stack only.
         */
        void take(Player player)
        {
            for (ItemStack wanted : this.items)
            {
                for (ItemStack stack : player.getInventory().getNonEquipmentItems())
                {
                    if (matches(wanted, stack))
                    {
                        stack.shrink(1);
                        break;
                    }
                }
            }
        }
    }

    public static Objective parse(JsonObject json)
    {
        // "type" is required; a missing key makes GsonHelper throw.
        String type = GsonHelper.getAsString(json, "type");
        return switch (type)
        {
            case "kill_creature" -> new KillCreature(json);
            case "mine" -> new Mine(json);
            case "craft" -> new Craft(json);
            case "place" -> new Place(json);
            case "scan" -> new Scan(json);
            case "pickup" -> new Pickup(json);
            case "teleport" -> new Teleport(json);
            case "event_trigger" -> new Trigger(json);
            case "interact_block" -> new InteractBlock(json);
            case "interact_item" -> new InteractItem(json);
            case "conversation" -> new Conversation(json);
            case "have_items" -> new HaveItems(json);
            // Unknown types throw, so a quest file with a bad objective fails while it is being
            // parsed.
            default -> throw new IllegalArgumentException("unknown quest objective type " + type);
        };
    }
}
