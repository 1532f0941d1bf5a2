/*
 * Holds a quest definition read from JSON: flags, xp, contract weight, objectives and rewards. The
 * methods check an ActiveQuest against the objective list by position, so objective i's progress
 * is always quest.objective(i).
 */
package garnevex.common.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.GsonHelper;

public final class Quest
{
    public final Identifier id;
    public final boolean sequential;
    public final boolean autoComplete;
    public final int xp;
    public final List<Objective> objectives = new ArrayList<>();
    public final List<Reward> rewards = new ArrayList<>();
    public final int contractWeight;

    Quest(Identifier id, JsonObject json)
    {
        this.id = id;
        this.sequential = GsonHelper.getAsBoolean(json, "sequential", false);
        this.autoComplete = GsonHelper.getAsBoolean(json, "auto_complete", true);
        this.xp = GsonHelper.getAsInt(json, "xp", 0);
        // Weight read from the "contract_market" key, default 0.
        this.contractWeight = GsonHelper.getAsInt(json, "contract_market", 0);
        JsonElement logic = json.get("logic");

        // "logic" may be an array or a single object; when absent the list stays empty and
        // isComplete returns true.
        if (logic != null && logic.isJsonArray())
            logic.getAsJsonArray().forEach(e -> this.objectives.add(Objective.parse(e.getAsJsonObject())));
        else if (logic != null) this.objectives.add(Objective.parse(logic.getAsJsonObject()));

        for (JsonElement e : GsonHelper.getAsJsonArray(json, "rewards", new JsonArray()))
            this.rewards.add(Reward.parse(e.getAsJsonObject()));
    }

    public String key()
    {
        // Only the path is used: garnevex:reactor gives "quest.reactor", so ids that differ
        // only by namespace share a key.
        return "quest." + id.getPath();
    }

    public int visibleObjectives(ServerPlayer player, ActiveQuest quest)
    {
        // Non-sequential quests show every objective; sequential ones show up to and including the
        // first incomplete objective: with 0 done and 1 open, 2 are visible.
        if (!this.sequential) return this.objectives.size();

        for (int i = 0; i < this.objectives.size(); i++)
            if (!this.objectives.get(i).isComplete(player, quest.objective(i))) return i + 1;

        return this.objectives.size();
    }

    public boolean isComplete(ServerPlayer player, ActiveQuest quest)
    {
        for (int i = 0; i < this.objectives.size(); i++)
            if (!this.objectives.get(i).isComplete(player, quest.objective(i))) return false;

        return true;
    }

    public boolean doneBefore(ServerPlayer player, ActiveQuest quest, int index)
    {
        // Checks only objectives before index, clamped to the list size, so index 0 always gives
        // true.
        for (int i = 0; i < Math.min(index, this.objectives.size()); i++)
            if (!this.objectives.get(i).isComplete(player, quest.objective(i))) return false;

        return true;
    }

    public int totalXp(ActiveQuest quest)
    {
        // The quest's own xp plus each objective's: 50 plus a Counted objective with xp 10 and
        // target 3 gives 80.
        int total = this.xp;

        for (int i = 0; i < this.objectives.size(); i++)
            total += this.objectives.get(i).xp(quest.objective(i));

        return total;
    }
}
