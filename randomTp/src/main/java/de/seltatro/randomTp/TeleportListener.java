/*
 * Watches players who have a queued delayed teleport. It cancels the countdown through
 * TeleportService when they move too far from where it started, take damage or leave. Players
 * without a pending entry are left alone.
 */
package de.seltatro.randomTp;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class TeleportListener implements Listener {

    private final RandomTp plugin;

    public TeleportListener(RandomTp plugin) {
        this.plugin = plugin;
    }

    /**
     * Because of ignoreCancelled, moves that another plugin has already blocked never cancel the
     * countdown.
     */
    @EventHandler(ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        PendingTeleport pending = plugin.teleportService().getPending(player);
        if (pending == null) {
            return;
        }
        double maxDistance = plugin.getConfig().getDouble("cancel-on-move-distance", 0.5);
        // A distance of zero or less turns move cancellation off entirely, including cancellation
        // on world changes.
        if (maxDistance <= 0) {
            return;
        }
        // Distances across worlds cannot be measured, so a world change cancels directly.
        if (!event.getTo().getWorld().equals(pending.origin().getWorld())) {
            plugin.teleportService().cancelPending(player, "cancelled-move");
            return;
        }
        double distSq = event.getTo().distanceSquared(pending.origin());
        // Compares squared distances. With the default 0.5 the limit is 0.25, so a step of 0.6
        // blocks (0.36 squared) cancels.
        if (distSq > maxDistance * maxDistance) {
            plugin.teleportService().cancelPending(player, "cancelled-move");
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (!plugin.getConfig().getBoolean("cancel-on-damage", true)) {
            return;
        }
        if (plugin.teleportService().hasPending(player)) {
            plugin.teleportService().cancelPending(player, "cancelled-damage");
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (plugin.teleportService().hasPending(player)) {
            // No reason key is passed, so the departing player gets no message.
            plugin.teleportService().cancelPending(player, null);
        }
    }
}
