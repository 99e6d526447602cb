// Stand-in for the Paper API (not the real server): time runs only when the server is told to wait,
// 20 ticks a second; a tick also runs the tasks its own tasks make due.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;

    public BukkitTask runTaskLater(JavaPlugin plugin, Runnable work, long delayTicks) {
        BukkitTask task = new BukkitTask(work, tick + delayTicks);
        tasks.add(task);
        return task;
    }

    public void advance(long ticks) {
        for (long end = tick + ticks; tick < end; ) {
            tick++;
            for (BukkitTask task; (task = due()) != null; ) {
                tasks.remove(task);
                if (!task.cancelled) {
                    task.work.run();
                }
            }
        }
    }

    private BukkitTask due() {
        return tasks.stream().filter(task -> task.dueTick <= tick).findFirst().orElse(null);
    }
}
