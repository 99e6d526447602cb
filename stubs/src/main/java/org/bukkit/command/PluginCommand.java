// Stand-in for the Paper API (not the real server): a command declared in a plug-in's plugin.yml.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public void execute(CommandSender sender, String label, String[] args) {
        executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        return tabCompleter == null ? List.of() : tabCompleter.onTabComplete(sender, this, label, args);
    }
}
