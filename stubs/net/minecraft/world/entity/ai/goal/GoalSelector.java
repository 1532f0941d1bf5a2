// Stand-in (stubs/): not the game's code; members as the mod calls them.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

/**
 * Runs a mob's goals by priority: each tick running goals that may not continue stop, then each
 * usable goal starts if no goal of equal or higher priority holds one of its flags (lower-priority
 * holders are stopped), then running goals tick.
 */
public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final EnumMap<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        WrappedGoal wrapped = new WrappedGoal(priority, goal);
        // Goals are kept sorted by priority, equal ones in adding order; the game keeps adding
        // order only, uses priority just for replacement, and ignores a goal added twice.
        int i = 0;
        while (i < goals.size() && goals.get(i).getPriority() <= priority) i++;
        goals.add(i, wrapped);
    }

    public void removeGoal(Goal goal) { removeAllGoals(g -> g == goal); }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : List.copyOf(goals)) {
            if (filter.test(w.getGoal())) {
                if (w.isRunning()) w.stop();
                goals.remove(w);
            }
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());
    }

    public List<WrappedGoal> getAvailableGoals() { return List.copyOf(goals); }
    public List<WrappedGoal> getRunningGoals() { return goals.stream().filter(WrappedGoal::isRunning).toList(); }
    public void disableControlFlag(Goal.Flag flag) { disabledFlags.add(flag); }
    public void enableControlFlag(Goal.Flag flag) { disabledFlags.remove(flag); }
    public void setControlFlag(Goal.Flag flag, boolean enabled) { if (enabled) enableControlFlag(flag); else disableControlFlag(flag); }

    public void tick() {
        for (WrappedGoal w : List.copyOf(goals)) {
            if (w.isRunning() && (blockedByDisabled(w) || !w.canContinueToUse())) w.stop();
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());
        for (WrappedGoal w : List.copyOf(goals)) {
            if (w.isRunning() || blockedByDisabled(w) || !flagsFreeFor(w) || !w.canUse()) continue;
            for (Goal.Flag flag : w.getFlags()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null) holder.stop();
                lockedFlags.put(flag, w);
            }
            w.start();
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());
        // Every running goal ticks on each call here; in the game the mob runs selection every
        // other tick and otherwise ticks only goals needing every tick.
        for (WrappedGoal w : List.copyOf(goals)) if (w.isRunning()) w.tick();
    }

    private boolean blockedByDisabled(WrappedGoal w) {
        for (Goal.Flag f : w.getFlags()) if (disabledFlags.contains(f)) return true;
        return false;
    }

    private boolean flagsFreeFor(WrappedGoal w) {
        for (Goal.Flag flag : w.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(w)) return false;
        }
        return true;
    }
}
