// Stand-in for Minecraft's GoalSelector: each tick stops goals that can't go on, starts usable goals whose flags are free
// (or held by a less important goal), then ticks the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class GoalSelector {
    private final List<WrappedGoal> availableGoals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
        // Minecraft keeps goals in insertion order in a set that ignores a goal added twice; this
        // stub keeps duplicates and sorts by priority.
        availableGoals.sort((a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
    }

    public void removeGoal(Goal goal) {
        for (WrappedGoal w : availableGoals) if (w.getGoal() == goal && w.isRunning()) w.stop();
        availableGoals.removeIf(w -> w.getGoal() == goal);
        lockedFlags.values().removeIf(w -> w.getGoal() == goal);
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : List.copyOf(availableGoals)) if (filter.test(w.getGoal())) removeGoal(w.getGoal());
    }

    public void tick() {
        for (WrappedGoal w : availableGoals) {
            if (w.isRunning() && (goalContainsAnyFlags(w, disabledFlags) || !w.canContinueToUse())) {
                w.stop();
                lockedFlags.values().removeIf(x -> x == w);
            }
        }
        for (WrappedGoal w : List.copyOf(availableGoals)) {
            if (w.isRunning() || goalContainsAnyFlags(w, disabledFlags) || !flagsFree(w) || !w.canUse()) continue;
            for (Goal.Flag flag : w.getFlags()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null && holder != w) { holder.stop(); lockedFlags.values().removeIf(x -> x == holder); }
                lockedFlags.put(flag, w);
            }
            w.start();
        }
        // Minecraft also ticks, between full updates, goals requiring every-tick updates; this
        // stub ignores requiresUpdateEveryTick.
        for (WrappedGoal w : List.copyOf(availableGoals)) if (w.isRunning()) w.tick();
    }

    private boolean flagsFree(WrappedGoal w) {
        for (Goal.Flag flag : w.getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder != w && !holder.canBeReplacedBy(w)) return false;
        }
        return true;
    }

    private static boolean goalContainsAnyFlags(WrappedGoal w, EnumSet<Goal.Flag> flags) {
        for (Goal.Flag f : w.getFlags()) if (flags.contains(f)) return true;
        return false;
    }

    public Stream<WrappedGoal> getAvailableGoals() { return availableGoals.stream(); }
    public Stream<WrappedGoal> getRunningGoals() { return availableGoals.stream().filter(WrappedGoal::isRunning); }

    public void disableControlFlag(Goal.Flag flag) { disabledFlags.add(flag); }
    public void enableControlFlag(Goal.Flag flag) { disabledFlags.remove(flag); }
    public void setControlFlag(Goal.Flag flag, boolean enabled) { if (enabled) enableControlFlag(flag); else disableControlFlag(flag); }
}
