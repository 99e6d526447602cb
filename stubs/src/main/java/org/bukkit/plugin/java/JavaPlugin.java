// Stand-in for the Paper API (not the real server): a plug-in with its config.yml and plugin.yml commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

/**
 * Holds a plug-in's name, server, commands and config file, loading config.yml lazily from its
 * data folder.
 */
public class JavaPlugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private String name;
    private File configFile;
    private FileConfiguration config;

    public final void init(Server server, String name, File dataFolder, List<String> commandNames) {
        this.server = server;
        this.name = name;
        this.configFile = new File(dataFolder, "config.yml");
        commandNames.forEach(command -> commands.put(command, new PluginCommand()));
    }

    public void onEnable() {
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public PluginCommand getCommand(String command) {
        return commands.get(command);
    }

    /** Copies the config.yml inside the plug-in's jar to its data folder, unless one is there. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            configFile.getParentFile().mkdirs();
            Files.copy(in, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        Map<?, ?> values = null;
        if (configFile.exists()) {
            try (InputStream in = new FileInputStream(configFile)) {
                values = new Yaml().load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        // Unlike Bukkit, the jar's config.yml is not set as defaults, so missing keys fall to each
        // getter's default.
        config = new FileConfiguration(values == null ? Map.of() : values);
    }
}
