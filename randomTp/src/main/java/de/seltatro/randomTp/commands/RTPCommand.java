/*
 * Handles /rtp. The reload form works for any sender holding rtp.reload and reloads the config,
 * messages and economy hook. Any other form needs a player: with no argument the player teleports
 * themselves under rtp.use, and with a name they send that online player under rtp.others. Every
 * path ends with a message or a call to the teleport service, and returns true so the server never
 * prints usage text. Tab completion keeps the options the sender may use that start with the typed
 * prefix, ignoring case.
 */
package de.seltatro.randomTp.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.seltatro.randomTp.RandomTp;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class RTPCommand implements CommandExecutor, TabCompleter {

    private final RandomTp plugin;

    public RTPCommand(RandomTp plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {
        // The console may reload; every other form needs a player.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("rtp.reload")) {
                sender.sendMessage(plugin.messages().get("no-permission"));
                return true;
            }
            plugin.reloadAll();
            sender.sendMessage(plugin.messages().get("reloaded"));
            return true;
        }

        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.messages().get("player-only"));
            return true;
        }

        Player target = player;
        if (args.length > 0) {
            // Any argument other than reload is read as a player name, so only rtp.others is
            // checked here and rtp.use is not.
            if (!player.hasPermission("rtp.others")) {
                player.sendMessage(plugin.messages().get("no-permission"));
                return true;
            }
            // The name must match exactly. An unknown name is echoed back through an unparsed
            // placeholder, so any MiniMessage tags the player typed show as plain text.
            target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                player.sendMessage(plugin.messages().get("player-not-found",
                        Placeholder.unparsed("player", args[0])));
                return true;
            }
        } else if (!player.hasPermission("rtp.use")) {
            player.sendMessage(plugin.messages().get("no-permission"));
            return true;
        }

        // The caller and the target both go to the service, and they are the same player when no
        // name was given.
        plugin.teleportService().requestTeleport(player, target);
        return true;
    }

    // Offers reload and the online players' names for the first argument, each only with its permission.
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String @NotNull [] args) {
        List<String> options = new ArrayList<>();
        // Suggestions are given for the first argument only; any other position gets an empty
        // list.
        if (args.length != 1) {
            return options;
        }
        if (sender.hasPermission("rtp.reload")) {
            options.add("reload");
        }
        if (sender.hasPermission("rtp.others")) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                options.add(online.getName());
            }
        }
        // The root locale keeps case folding independent of the server's locale, so for example RE
        // still keeps reload.
        String typed = args[0].toLowerCase(Locale.ROOT);
        options.removeIf(option -> !option.toLowerCase(Locale.ROOT).startsWith(typed));
        return options;
    }
}
