/*
 * Holds the quest definitions loaded from the data pack's quests folder and drives each player's
 * quest state, which is kept in the QUESTS attachment. A reload listener parses every JSON file
 * into a Quest and swaps in the whole map at once. start or startFromContract adds an ActiveQuest,
 * fire routes QuestEvents to its objectives, and complete removes it, takes required items, grants
 * XP and runs the rewards. Each state change ends in sync, which rebuilds the full client view.
 * Contract items carry a rolled but unstarted quest as NBT built by display, and its saved Quest
 * tag becomes the active state in startFromContract.
 */
package garnevex.common.quest;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garnevex.GarneVex;
import garnevex.core.packet.NetworkHandler;
import garnevex.core.packet.type.clientbound.quest.PacketQuestNotify;
import garnevex.core.packet.type.clientbound.quest.PacketQuestSync;
import garnevex.registry.AttachmentRegistry;
import garnevex.registry.SoundRegistry;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;

/** Quest definition registry, quest start, event dispatch, rewards and client sync. */
@EventBusSubscriber(modid = "garnevex")
public final class Quests {
    /**
     * Replaced whole on each reload rather than mutated. It is empty until the first reload runs,
     * so lookups before then return null.
     */
    private static Map<Identifier, Quest> quests = Collections.emptyMap();

    private Quests() {}

    public static Quest get(Identifier id) {
        return quests.get(id);
    }

    /**
     * Returns the live map. After a reload it is a LinkedHashMap, so iteration follows the order
     * in which the files reached apply, and randomContractQuest's pick for a given roll depends on
     * that order.
     */
    public static Map<Identifier, Quest> all() {
        return quests;
    }

    /**
     * Per-player quest state, read from the player's QUESTS data attachment.
     */
    public static PlayerQuests of(ServerPlayer player) {
        return player.getData(AttachmentRegistry.QUESTS);
    }

    @SubscribeEvent
    public static void addReloadListener(AddServerReloadListenersEvent event) {
        // Registers the loader so that every data reload rebuilds the quest map.
        event.addListener(Identifier.fromNamespaceAndPath("garnevex", "quests"), new Loader());
    }

    private static final class Loader extends SimpleJsonResourceReloadListener<JsonElement> {
        Loader() {
            // Reads every .json file under the quests directory of each namespace as raw JSON. The
            // path without the folder and extension becomes the quest id.
            super(ExtraCodecs.JSON, FileToIdConverter.json("quests"));
        }

        @Override
        protected void apply(Map<Identifier, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
            Map<Identifier, Quest> loaded = new LinkedHashMap<>();
            // A malformed file is logged and skipped, so one broken quest does not block the rest.
            // A file that is not a JSON object throws inside the try and is skipped the same way.
            files.forEach((id, json) -> {
                try {
                    loaded.put(id, new Quest(id, json.getAsJsonObject()));
                } catch (RuntimeException e) {
                    GarneVex.LOGGER.error("Quest {} could not be loaded: {}", id, e.getMessage());
                }
            });
            // Assigned only after all files are processed. Quests removed from the pack drop out
            // even if players still have them active.
            quests = loaded;
            GarneVex.LOGGER.info("Loaded {} quests", loaded.size());
        }
    }

    /**
     * Returns null with no change when the id is unknown or data.get already finds the quest,
     * which is the same check isActive uses.
     */
    public static ActiveQuest start(ServerPlayer player, Identifier id) {
        Quest quest = quests.get(id);
        PlayerQuests data = of(player);
        if (quest == null || data.get(id) != null) return null;
        // Each objective gets its own state slot, indexed like quest.objectives, and init fills it
        // using the player's random source.
        ActiveQuest active = new ActiveQuest(id, quest.objectives.size());
        for (int i = 0; i < quest.objectives.size(); i++)
            quest.objectives.get(i).init(player.getRandom(), active.objective(i));
        data.active().add(active);
        player.level().playSound(null, player.blockPosition(), SoundRegistry.SOUND_QUEST_STARTED.get(), SoundSource.PLAYERS, 1f, 1f);
        // Notify kind 0 is sent when a quest starts. fire sends 2 on objective progress, and
        // complete sends 1 together with the XP amount.
        NetworkHandler.sendToClientPlayer(player, new PacketQuestNotify(0, quest.key(), 0, Map.of()));
        sync(player);
        return active;
    }

    /** Offers an event to every active quest and syncs the client on change. */
    public static void fire(ServerPlayer player, QuestEvent event) {
        PlayerQuests data = of(player);
        if (data.active().isEmpty()) return;
        boolean changed = false;
        // Iterates over a copy because complete removes quests from data.active(), and a quest
        // reward can start another quest, while the loop is running.
        for (ActiveQuest active : new ArrayList<>(data.active())) {
            Quest quest = quests.get(active.id());
            // Active quests whose definition vanished in a reload are kept but skipped.
            if (quest == null) continue;
            // Sequential quests offer the event only to the first visibleObjectives indices; other
            // quests offer it to every objective. For example, a 4-objective quest with 3 visible
            // checks indices 0 to 2.
            int count = quest.sequential ? quest.visibleObjectives(player, active) : quest.objectives.size();
            for (int i = 0; i < count; i++) {
                Objective objective = quest.objectives.get(i);
                // A finished objective is not offered the event again.
                if (objective.isComplete(player, active.objective(i))) continue;
                // onEvent reports whether it changed the objective's state. Only then are a
                // progress notify and a sync produced.
                if (!objective.onEvent(event, player, active.objective(i), active)) continue;
                changed = true;
                Map<String, Component> placeholders = new HashMap<>();
                objective.placeholders(active.objective(i), placeholders);
                NetworkHandler.sendToClientPlayer(player, new PacketQuestNotify(2, quest.key(), i, placeholders));
                // A sequential quest advances at most one objective per event, so a single kill
                // cannot satisfy two consecutive kill objectives.
                if (quest.sequential) break;
            }
            // Checked even when this event changed nothing, so an auto-complete quest finishes on
            // the first event after its objectives became done.
            if (quest.autoComplete && quest.isComplete(player, active)) {
                complete(player, active);
                // complete already syncs, and sync rebuilds every quest's view, so changes from
                // earlier quests in this loop are covered too. A later quest's change sets the
                // flag again.
                changed = false;
            }
        }
        if (changed) sync(player);
    }

    /**
     * Does nothing when the definition is gone or the quest is no longer active. The remove result
     * stops a second call with the same ActiveQuest from granting rewards twice.
     */
    public static void complete(ServerPlayer player, ActiveQuest active) {
        Quest quest = quests.get(active.id());
        PlayerQuests data = of(player);
        if (quest == null || !data.active().remove(active)) return;
        // Required items are taken on every completion, however the quest was finished.
        for (Objective objective : quest.objectives)
            if (objective instanceof Objective.HaveItems have) have.take(player);
        // Marked completed before the rewards run, so isCompleted already reports true inside any
        // reward.
        data.completed().add(active.id());
        int xp = quest.totalXp(active);
        // XP of zero or below grants nothing, but the value is still sent in the notify.
        if (xp > 0) player.giveExperiencePoints(xp);
        player.level().playSound(null, player.blockPosition(), SoundRegistry.SOUND_QUEST_COMPLETE.get(), SoundSource.PLAYERS, 1f, 1f);
        NetworkHandler.sendToClientPlayer(player, new PacketQuestNotify(1, quest.key(), xp, Map.of()));
        // Rewards run after the completion notify, so a quest reward's start notify and sync reach
        // the client after this completion.
        for (Reward reward : quest.rewards) reward.give(player, active);
        sync(player);
    }

    /** Picks a quest by weight. */
    public static Quest randomContractQuest(RandomSource random) {
        // Weighted pick, with negative weights counted as zero. Example: weights 3, 0, 5 give a
        // total of 8. A roll of 4 becomes 1, stays 1, then becomes -4, so the third quest is
        // picked. Rolls 0 to 2 pick the first, and a weight of 0 is never picked.
        int total = 0;
        for (Quest q : quests.values()) total += Math.max(0, q.contractWeight);
        // Returns null when no quest has a positive weight, including before the first reload.
        if (total <= 0) return null;
        int pick = random.nextInt(total);
        for (Quest q : quests.values()) {
            pick -= Math.max(0, q.contractWeight);
            if (pick < 0) return q;
        }
        return null;
    }

    /** Fills a contract item with a freshly rolled instance of the quest. */
    public static void fillContract(ItemStack contract, Quest quest, RandomSource random, HolderLookup.Provider registries) {
        // Rolls a fresh state as start does, but with the caller's random source and without
        // adding it to any player.
        ActiveQuest active = new ActiveQuest(quest.id, quest.objectives.size());
        for (int i = 0; i < quest.objectives.size(); i++)
            quest.objectives.get(i).init(random, active.objective(i));
        var tag = display(quest, active, registries);
        // Stored under Contract in the item's custom data. Its Quest subtag holds the full state
        // that refreshContract and startFromContract load back.
        CustomData.update(DataComponents.CUSTOM_DATA, contract, t -> t.put("Contract", tag));
    }

    /** Builds a contract's display data from its quest state. */
    private static CompoundTag display(Quest quest, ActiveQuest active, HolderLookup.Provider registries) {
        var tag = new CompoundTag();
        // The saved ActiveQuest is the real state. Everything else is display text derived from
        // it, which is why refreshContract can rebuild it.
        tag.put("Quest", active.save());
        tag.putString("Key", quest.key());
        tag.putInt("XP", quest.totalXp(active));
        var objectives = new net.minecraft.nbt.ListTag();
        var info = new CompoundTag();
        // sequential quests show only their first objective
        int shown = quest.sequential ? Math.min(1, quest.objectives.size()) : quest.objectives.size();
        for (int i = 0; i < quest.objectives.size(); i++) {
            Map<String, Component> placeholders = new HashMap<>();
            quest.objectives.get(i).placeholders(active.objective(i), placeholders);
            var p = new CompoundTag();
            // Placeholders are flattened to plain strings, so any text styling is lost on the
            // item.
            placeholders.forEach((k, v) -> p.putString(k, v.getString()));
            // Info gathers placeholders from every objective, hidden ones included, and a later
            // objective's key overwrites an earlier one of the same name. Each shown objective
            // keeps its own copy under P.
            info.merge(p);
            if (i < shown) {
                var o = new CompoundTag();
                o.putInt("Index", i);
                o.put("P", p);
                objectives.add(o);
            }
        }
        tag.put("Objectives", objectives);
        tag.put("Info", info);
        var rewards = new net.minecraft.nbt.ListTag();
        for (Reward reward : quest.rewards) {
            // Invisible rewards, and rewards whose describe returns null, are left out.
            Component text = reward.visible ? reward.describe(registries) : null;
            if (text != null) rewards.add(net.minecraft.nbt.StringTag.valueOf(text.getString()));
        }
        tag.put("Rewards", rewards);
        // full encoded stacks of the visible item rewards
        var items = new net.minecraft.nbt.ListTag();
        // RegistryOps lets the stack codec write its registry-backed parts, which plain NbtOps
        // cannot resolve.
        var ops = net.minecraft.resources.RegistryOps.create(net.minecraft.nbt.NbtOps.INSTANCE, registries);
        for (Reward reward : quest.rewards) {
            if (reward.visible && reward instanceof Reward.Item item) {
                ItemStack stack = item.stack(registries);
                // Empty stacks, which come from reward JSON that failed to parse, are skipped, and
                // encode failures are dropped silently.
                if (!stack.isEmpty())
                    ItemStack.CODEC.encodeStart(ops, stack).result().ifPresent(items::add);
            }
        }
        tag.put("RewardItems", items);
        return tag;
    }

    /** Re-resolves a held contract's placeholders and rewards against the current registries. */
    public static boolean refreshContract(ItemStack contract, HolderLookup.Provider registries) {
        // Returns false and leaves the item untouched when it has no contract data or its quest no
        // longer exists.
        var old = garnevex.common.item.ItemContract.contract(contract);
        if (old == null) return false;
        // Only the saved quest state carries over. Key, XP, texts and reward items are rebuilt, so
        // changes to definitions or registries show on the item.
        ActiveQuest active = ActiveQuest.load(old.getCompoundOrEmpty("Quest"));
        Quest quest = quests.get(active.id());
        if (quest == null) return false;
        var tag = display(quest, active, registries);
        CustomData.update(DataComponents.CUSTOM_DATA, contract, t -> t.put("Contract", tag));
        return true;
    }

    /** Writes a position into the contract quest's data under "pos". */
    public static void setContractPos(ItemStack contract, long pos) {
        // Each level is read with getCompoundOrEmpty and put back, so a missing Contract, Quest or
        // data tag is created along the way. EntityReward reads a "pos" long from quest data to
        // choose where it spawns.
        CustomData.update(DataComponents.CUSTOM_DATA, contract, t -> {
            var c = t.getCompoundOrEmpty("Contract");
            var q = c.getCompoundOrEmpty("Quest");
            var d = q.getCompoundOrEmpty("data");
            d.putLong("pos", pos);
            q.put("data", d);
            c.put("Quest", q);
            t.put("Contract", c);
        });
    }

    /** Starts the quest carried by a contract item, keeping its saved state. */
    public static boolean startFromContract(ServerPlayer player, net.minecraft.nbt.CompoundTag contractData) {
        // Unlike start, this does not run init on the objectives, so the values rolled onto the
        // contract carry over. It returns false when the quest is unknown or data.get already
        // finds it.
        ActiveQuest saved = ActiveQuest.load(contractData.getCompoundOrEmpty("Quest"));
        Quest quest = quests.get(saved.id());
        PlayerQuests data = of(player);
        if (quest == null || data.get(saved.id()) != null) return false;
        data.active().add(saved);
        player.level().playSound(null, player.blockPosition(), SoundRegistry.SOUND_QUEST_STARTED.get(), SoundSource.PLAYERS, 1f, 1f);
        NetworkHandler.sendToClientPlayer(player, new PacketQuestNotify(0, quest.key(), 0, Map.of()));
        sync(player);
        return true;
    }

    public static boolean isActive(ServerPlayer player, Identifier id) {
        return of(player).get(id) != null;
    }

    public static boolean isCompleted(ServerPlayer player, Identifier id) {
        return of(player).completed().contains(id);
    }

    /** True when the quest is active and its objectives before {@code index} are done. */
    public static boolean doneBefore(ServerPlayer player, Identifier id, int index) {
        ActiveQuest active = of(player).get(id);
        Quest quest = quests.get(id);
        return active != null && quest != null && quest.doneBefore(player, active, index);
    }

    /** True while an NPC's conversation objective is active, gated, and unfinished. */
    public static boolean conversationReady(ServerPlayer player, Identifier id, String target) {
        // Only the first Conversation objective naming target is checked. It is ready when every
        // earlier objective is done and it is not.
        ActiveQuest active = of(player).get(id);
        Quest quest = quests.get(id);
        if (active == null || quest == null) return false;
        for (int i = 0; i < quest.objectives.size(); i++) {
            if (!(quest.objectives.get(i) instanceof Objective.Conversation talk) || !talk.target.equals(target)) continue;
            return quest.doneBefore(player, active, i)
                    && !talk.isComplete(player, active.objective(i));
        }
        return false;
    }

    /** Fires the conversation event, then completes the quest once all objectives are done. */
    public static boolean completeByConversation(ServerPlayer player, Identifier id, String npc, String target) {
        // The event goes to every active quest, not just id, so it can also advance other quests
        // waiting on the same line.
        fire(player, new QuestEvent.Conversation(npc, target));
        ActiveQuest active = of(player).get(id);
        Quest quest = quests.get(id);
        // Returns true when the quest is no longer active, for instance because fire just
        // auto-completed it. An active quest with no definition returns false.
        if (active == null || quest == null) return active == null;
        if (!quest.isComplete(player, active)) return false;
        complete(player, active);
        return true;
    }

    /** True when every objective is done but the quest still waits for manual completion. */
    public static boolean canComplete(ServerPlayer player, ActiveQuest active) {
        // False for auto-complete quests, which finish by themselves, and for any quest that has a
        // Conversation objective.
        Quest quest = quests.get(active.id());
        return quest != null && !quest.autoComplete && quest.isComplete(player, active)
                // conversation quests finish through their dialog
                && quest.objectives.stream().noneMatch(o -> o instanceof Objective.Conversation);
    }

    /** Drops an active quest. */
    public static boolean abandon(ServerPlayer player, Identifier id) {
        // Progress is discarded, with no rewards, no item removal and no entry in completed.
        ActiveQuest active = of(player).get(id);
        if (active == null) return false;
        of(player).active().remove(active);
        sync(player);
        return true;
    }

    /**
     * Sends the whole active list each time rather than a diff, so a single packet reflects any
     * change, removals included.
     */
    public static void sync(ServerPlayer player) {
        List<PacketQuestSync.QuestView> views = new ArrayList<>();
        for (ActiveQuest active : of(player).active()) {
            Quest quest = quests.get(active.id());
            if (quest == null) continue;
            List<PacketQuestSync.ObjectiveView> objectives = new ArrayList<>();
            Map<String, Component> info = new HashMap<>();
            // Seeded first, so an objective placeholder that is also named player overrides it
            // through putAll.
            info.put("player", player.getDisplayName());
            // Unlike fire, this visibility limit applies to non-sequential quests as well.
            int visible = quest.visibleObjectives(player, active);
            for (int i = 0; i < quest.objectives.size(); i++) {
                Map<String, Component> placeholders = new HashMap<>();
                quest.objectives.get(i).placeholders(active.objective(i), placeholders);
                info.putAll(placeholders);
                // hidden objectives get no view, but their placeholders still merge into info
                if (i < visible)
                    objectives.add(new PacketQuestSync.ObjectiveView(i, placeholders,
                            quest.objectives.get(i).isComplete(player, active.objective(i))));
            }
            List<Component> rewards = new ArrayList<>();
            for (Reward reward : quest.rewards) {
                // Descriptions use the player's registry access, so item rewards resolve against
                // this server's registries.
                Component text = reward.visible ? reward.describe(player.registryAccess()) : null;
                if (text != null) rewards.add(text);
            }
            views.add(new PacketQuestSync.QuestView(active.id(), quest.key(), info, objectives,
                    quest.isComplete(player, active), canComplete(player, active),
                    quest.totalXp(active), rewards));
        }
        NetworkHandler.sendToClientPlayer(player, new PacketQuestSync(views));
    }
}
