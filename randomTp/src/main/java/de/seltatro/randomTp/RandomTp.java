/*
 * Plugin entry point that builds the shared services once on enable, wires up the listener and the
 * two commands, and exposes each service through an accessor that other classes reach via their
 * plugin reference. reloadAll rereads the config but refreshes only messages and the economy hook.
 * Cooldowns and the teleport service read the config on every call, so they follow a reload
 * directly.
 */
package de.seltatro.randomTp;

import de.seltatro.randomTp.commands.BackCommand;
import de.seltatro.randomTp.commands.RTPCommand;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class RandomTp extends JavaPlugin {

    private Messages messages;
    private CooldownManager cooldownManager;
    private LastLocationManager lastLocationManager;
    private TeleportService teleportService;
    private EconomyHook economyHook;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        this.getConfig().options().copyDefaults();

        messages = new Messages(this);
        cooldownManager = new CooldownManager(this);
        lastLocationManager = new LastLocationManager();
        economyHook = new EconomyHook(this);
        // Runs before any command is registered, so the first /rtp already sees the provider.
        economyHook.setup();
        teleportService = new TeleportService(this);

        getServer().getPluginManager().registerEvents(new TeleportListener(this), this);

        RTPCommand rtpCommand = new RTPCommand(this);
        PluginCommand rtp = getCommand("rtp");
        // getCommand returns null for a command that is not declared in the plugin description,
        // and registration is then skipped.
        if (rtp != null) {
            rtp.setExecutor(rtpCommand);
            rtp.setTabCompleter(rtpCommand);
        }
        PluginCommand back = getCommand("back");
        if (back != null) {
            back.setExecutor(new BackCommand(this));
        }
    }

    public Messages messages() {
        return messages;
    }

    public CooldownManager cooldowns() {
        return cooldownManager;
    }

    public LastLocationManager lastLocations() {
        return lastLocationManager;
    }

    public TeleportService teleportService() {
        return teleportService;
    }

    public EconomyHook economy() {
        return economyHook;
    }

    public void reloadAll() {
        reloadConfig();
        messages.reload();
        economyHook.setup();
    }
}
