// Stand-in for the Paper API (not the real server): a task waiting for its tick.
package org.bukkit.scheduler;

public class BukkitTask {

    final Runnable work;
    final long dueTick;
    boolean cancelled;

    BukkitTask(Runnable work, long dueTick) {
        this.work = work;
        this.dueTick = dueTick;
    }

    public void cancel() {
        cancelled = true;
    }
}
