package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the game server's API: tasks run on the server's ticks.
 */
public class BukkitScheduler {

    private static class Task {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long nextTick;

        Task(int id, Plugin plugin, Runnable runnable, long nextTick, long period) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int lastId;
    private long currentTick;

    /**
     * A delay of 0 runs the task on the next tick.
     */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(++lastId, plugin, runnable, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.put(task.id, task);
        return task.id;
    }

    public void cancelTask(int id) {
        tasks.remove(id);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.values().removeIf(task -> task.plugin == plugin);
    }

    /**
     * Runs the tasks that are due; a failing task is reported and stays scheduled.
     */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks.values())) {
            if (tasks.containsKey(task.id) && task.nextTick <= currentTick) {
                task.nextTick += task.period;
                try {
                    task.runnable.run();
                } catch (Throwable e) {
                    System.err.println("Task " + task.id + " of " + task.plugin.getName() + " failed:");
                    e.printStackTrace();
                }
            }
        }
    }
}
