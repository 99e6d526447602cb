/*
 * Handles a back command that teleports a player to the location the plugin last stored for them,
 * then stores where they stood before, so repeating the command swaps between the two spots.
 */
package de.seltatro.randomTp.commands;

import de.seltatro.randomTp.RandomTp;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class BackCommand implements CommandExecutor {

    private final RandomTp plugin;

    public BackCommand(RandomTp plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {
        // Senders that are not players get the player-only message; every branch returns true, so
        // Bukkit never shows the usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.messages().get("player-only"));
            return true;
        }

        if (!player.hasPermission("rtp.back")) {
            player.sendMessage(plugin.messages().get("no-permission"));
            return true;
        }

        Location previous = plugin.lastLocations().get(player);
        if (previous == null) {
            player.sendMessage(plugin.messages().get("back-no-location"));
            return true;
        }

        // Cloned before the asynchronous teleport so the saved spot is where the player stood when
        // issuing the command.
        Location current = player.getLocation().clone();
        player.teleportAsync(previous).thenAccept(success -> {
            // On a failed teleport the stored location stays unchanged and no message is sent.
            if (!success) return;
            plugin.lastLocations().set(player, current);
            player.sendMessage(plugin.messages().get("back-success"));
        });
        return true;
    }
}
