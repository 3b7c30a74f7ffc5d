// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** Tasks run on the ticks the server advances; asynchronous ones too, in the same order. */
public interface BukkitScheduler {
    /** Runs the task after delay ticks (at least one), then every period ticks when period is above 0. */
    BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period);

    default BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, 0); }

    default BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, 0); }

    default BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period);
    }

    /**
     * Runs on the ticking thread; Bukkit uses a separate thread.
     */
    default BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, 0); }

    default BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period);
    }
}
