// Stand-in for the Paper server (not the real one): loads one plug-in, then plays typed lines
// (see README.md) and prints what players see.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.milkbowl.vault2.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final ConsoleCommandSender console;
    private final Economy economy;

    /** Starts an empty server in the folder, with its worlds and the VaultUnlocked economy. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        console = new ConsoleCommandSender(out);
        economy = new Economy(out);
        addWorld(new World("world", World.Environment.NORMAL, Material.GRASS_BLOCK, out));
        addWorld(new World("world_nether", World.Environment.NETHER, Material.NETHERRACK, out));
        addWorld(new World("world_the_end", World.Environment.THE_END, Material.END_STONE, out));
        JavaPlugin vault = new JavaPlugin();
        vault.init(this, "VaultUnlocked", new File(folder, "plugins/VaultUnlocked"), List.of());
        pluginManager.addPlugin(vault);
        servicesManager.register(Economy.class, economy);
        // Each new server replaces the static one, while Paper's Bukkit.setServer throws once a
        // server is set. The tests build several in turn.
        Bukkit.setServer(this);
    }

    private void addWorld(World world) {
        worlds.put(world.getName(), world);
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, and enables it. */
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException, IOException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        Map<?, ?> commands = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name),
                commands.keySet().stream().map(String::valueOf).toList());
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
        return plugin;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * A plain map lookup that is case-sensitive, unlike Paper's getPlayerExact, which ignores
     * case.
     */
    public Player getPlayerExact(String name) {
        return players.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return player;
    }

    /** Plays one typed line, as listed in README.md. */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> players.put(words[1], new Player(words[1],
                    Set.of(Arrays.copyOfRange(words, 2, words.length)), getWorld("world").getSpawnLocation(), out));
            case "move" -> {
                Player player = player(words[1]);
                World world = words.length > 5 ? worlds.get(words[5]) : player.getWorld();
                Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]));
                pluginManager.callEvent(new PlayerMoveEvent(player, to));
                // The location is set after the event in every case, so cancelling a move does not
                // hold the player in place as it would on Paper.
                player.setLocation(to);
            }
            case "damage" -> pluginManager.callEvent(new EntityDamageEvent(player(words[1])));
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
                players.remove(words[1]);
            }
            // Time moves only through this line and the harness ticks, at 20 ticks a second: wait
            // 2.9 gives 58 ticks.
            case "wait" -> scheduler.advance(Math.round(Double.parseDouble(words[1]) * 20));
            case "money" -> {
                Player player = player(words[1]);
                if (words.length > 2) {
                    economy.setBalance(player.getUniqueId(), new BigDecimal(words[2]));
                } else {
                    out.println(player.getName() + " has " + economy.format(null, economy.balance(player.getUniqueId())));
                }
            }
            case "border" -> worlds.get(words[1]).getWorldBorder().setSize(Double.parseDouble(words[2]));
            default -> command(words);
        }
    }

    private void command(String[] words) {
        CommandSender sender = words[0].equals("console") ? console : player(words[0]);
        boolean tab = words.length > 2 && words[1].equals("tab");
        int at = tab ? 2 : 1;
        String label = words[at].substring(1);
        String[] args = Arrays.copyOfRange(words, at + 1, words.length);
        PluginCommand command = pluginManager.getPlugins().stream().map(plugin -> plugin.getCommand(label))
                .filter(found -> found != null).findFirst().orElse(null);
        if (command == null) {
            out.println("Unknown command /" + label);
        } else if (tab) {
            out.println(String.join(" ", command.tabComplete(sender, label, args.length == 0 ? new String[] {""} : args)));
        } else {
            command.execute(sender, label, args);
        }
    }

    /** Loads the plug-in jar named first, then plays standard input line by line, a tick each. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.load(new URLClassLoader(new java.net.URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!line.isBlank()) {
                    server.handle(line);
                    server.scheduler.advance(1);
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
    }
}
