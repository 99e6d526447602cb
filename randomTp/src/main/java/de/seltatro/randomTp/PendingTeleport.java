/*
 * Holds a countdown's executor, the target's starting position and the scheduled task.
 */
package de.seltatro.randomTp;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.scheduler.BukkitTask;

public record PendingTeleport(UUID executor, Location origin, BukkitTask task) {
}
