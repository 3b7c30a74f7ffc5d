// Stand-in for the Bukkit/Spigot server API, written from what this plug-in calls; not the real server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;

/** A task due at a server tick, repeating when period is above 0. */
public class BukkitTask {
    private final Runnable task;
    private final long period;
    private long due;
    private boolean cancelled;

    public BukkitTask(Runnable task, long due, long period) {
        this.task = task;
        this.due = due;
        this.period = period;
    }

    public void cancel() { cancelled = true; }

    /** Runs the task if it is due at this tick; false once it is done or cancelled. */
    public boolean tick(long now) {
        if (cancelled) return false;
        if (due > now) return true;
        try {
            // Only RuntimeException is caught here; Bukkit catches any Throwable.
            task.run();
        } catch (RuntimeException e) {
            Bukkit.getServer().print("log SEVERE", "Task failed: " + e);
        }
        due += period;
        return period > 0 && !cancelled;
    }
}
