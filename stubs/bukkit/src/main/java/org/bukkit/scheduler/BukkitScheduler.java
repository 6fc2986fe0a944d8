package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the game server's API: tasks run on the server's ticks; an async task is started
 * on its tick in a thread of its own.
 */
public class BukkitScheduler {

    private static class Task {
        final int id;
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        final boolean async;
        long nextTick;

        Task(int id, Plugin plugin, Runnable runnable, long nextTick, long period, boolean async) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
            this.async = async;
        }

        void run() {
            try {
                runnable.run();
            } catch (Throwable e) {
                System.err.println("Task " + id + " of " + plugin.getName() + " failed:");
                e.printStackTrace();
            }
        }
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int lastId;
    private long currentTick;

    /**
     * A delay of 0 runs the task on the next tick; a period of 0 runs it once.
     */
    private synchronized int schedule(Plugin plugin, Runnable runnable, long delay, long period, boolean async) {
        Task task = new Task(++lastId, plugin, runnable, currentTick + Math.max(1, delay), period, async);
        tasks.put(task.id, task);
        return task.id;
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        // A negative period here repeats every tick; Bukkit runs such a task once.
        return schedule(plugin, runnable, delay, Math.max(1, period), false);
    }

    public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        return schedule(plugin, runnable, delay, Math.max(1, period), true);
    }

    /**
     * Runs the task once on the next tick; other threads use it to get back to the main thread.
     */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable runnable) {
        return schedule(plugin, runnable, 0, 0, false);
    }

    public synchronized void cancelTask(int id) {
        tasks.remove(id);
    }

    public synchronized void cancelTasks(Plugin plugin) {
        tasks.values().removeIf(task -> task.plugin == plugin);
    }

    /**
     * Runs the tasks that are due; a failing task is reported and stays scheduled.
     */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Task task : tasks.values()) {
                if (task.nextTick <= currentTick) {
                    due.add(task);
                    task.nextTick += task.period;
                }
            }
        }
        for (Task task : due) {
            if (!isScheduled(task)) {
                continue;
            }
            if (task.period == 0) {
                cancelTask(task.id);
            }
            if (task.async) {
                // A new thread for each run, where Bukkit uses a thread pool.
                Thread thread = new Thread(task::run, "Task " + task.id);
                thread.setDaemon(true);
                thread.start();
            } else {
                task.run();
            }
        }
    }

    private synchronized boolean isScheduled(Task task) {
        return tasks.get(task.id) == task;
    }
}
