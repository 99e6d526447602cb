package de.seltatro.randomTp;

import de.seltatro.randomTp.commands.RTPCommand;

import org.bukkit.plugin.java.JavaPlugin;

public final class RandomTp extends JavaPlugin {

    @Override
    public void onEnable() {
        // rtp must be declared in plugin.yml; otherwise getCommand returns null.
        getCommand("rtp").setExecutor(new RTPCommand());
        new TeleportUtils(this);
        this.getConfig().options().copyDefaults();
        this.saveDefaultConfig();
    }


}
