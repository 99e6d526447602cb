/*
 * Runs the plug-in end to end against a Server that reads typed lines. start() writes any extra
 * config, builds the server in a temporary folder, loads the plug-in from the test class path and
 * joins Steve with the permission entry *. Each test then plays lines through run() and checks the
 * printed text. Teleports are read from the printed line naming the world and block coordinates,
 * and landings() asserts that each one stands on solid ground with two free blocks above.
 */
package de.seltatro.randomTp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.bukkit.World;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives the plug-in through the stand-in server, as a player types.
class RandomTpTest {

    /**
     * The groups are the world name and the signed block x, y and z, as in world -12 65 300.
     */
    private static final Pattern TELEPORT = Pattern.compile("Steve teleported to (\\S+) (-?\\d+) (-?\\d+) (-?\\d+)");

    /**
     * JUnit gives each test a fresh folder, so no config file carries over between tests.
     */
    @TempDir
    Path dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    // Adds the config lines to the bundled config.yml, where later keys win, then enables the plug-in.
    private void start(String... config) throws Exception {
        Path file = dir.resolve("plugins/RandomTp/config.yml");
        // With no lines nothing is written, so the plug-in's saveDefaultConfig creates the file
        // itself.
        if (config.length > 0) {
            // The folder must exist before the write, and an existing file keeps saveDefaultConfig
            // from overwriting it.
            Files.createDirectories(file.getParent());
            Files.writeString(file, new String(getClass().getResourceAsStream("/config.yml").readAllBytes())
                    + String.join("\n", config));
        }
        // A new server is built on each call, so searchRules can restart with another config in
        // the same folder.
        server = new Server(dir.toFile(), new PrintStream(out, true));
        server.load(getClass().getClassLoader());
        run("join Steve *");
    }

    // The lines share one tick, then the tick runs, finishing chunk loads.
    private String run(String... lines) {
        // The buffer is cleared first, so the result holds only the output of this call.
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        // All lines share this single tick, so two /rtp lines in one call both start before either
        // one lands.
        server.getScheduler().advance(1);
        return out.toString();
    }

    // Steve's landing spots as {x, y, z}, each checked to be safe.
    private List<int[]> landings(String output) {
        List<int[]> spots = new ArrayList<>();
        for (Matcher m = TELEPORT.matcher(output); m.find(); ) {
            World world = server.getWorld(m.group(1));
            int x = Integer.parseInt(m.group(2)), y = Integer.parseInt(m.group(3)), z = Integer.parseInt(m.group(4));
            assertTrue(world.getBlockAt(x, y - 1, z).getType().isSolid());
            assertFalse(world.getBlockAt(x, y, z).getType().isSolid() || world.getBlockAt(x, y + 1, z).getType().isSolid());
            spots.add(new int[] {x, y, z});
        }
        return spots;
    }

    @Test
    void startWritesConfigAndAnswersCommands() throws Exception {
        start();
        // start() wrote nothing here, so the file's presence shows that the plug-in saved its
        // default config.
        assertTrue(Files.exists(dir.resolve("plugins/RandomTp/config.yml")));
        assertEquals("[Steve] There is no spot to go back to.\n", run("Steve /back"));
        assertTrue(run("Steve /rtp").contains("[Steve] Teleported to"));
    }

    @Test
    void rtpLandsOnSafeSpotInsideBorder() throws Exception {
        start("effects: {post-teleport-sound: entity.enderman.teleport, particle-on-teleport: PORTAL}");
        String output = run("Steve /rtp");
        int[] spot = landings(output).get(0);
        // The world's own border is left at its large default, so this bound of 5000 either way
        // comes from the bundled config.
        assertTrue(Math.abs(spot[0]) <= 5000 && Math.abs(spot[2]) <= 5000);
        assertTrue(output.startsWith("[Steve] Searching for a safe spot...\n"));
        assertTrue(output.contains("[Steve] Teleported to " + spot[0] + " " + spot[1] + " " + spot[2] + ".\n"));
        // The sound line comes before the 50 particles, and both follow the teleport.
        assertTrue(output.contains("Steve hears entity.enderman.teleport\n50 PORTAL particles at world"));
    }

    @Test
    void rtpOtherPlayer() throws Exception {
        start();
        run("join Alex rtp.use");
        String output = run("Steve /rtp Alex");
        assertTrue(output.contains("[Alex] Teleported to") && output.contains("[Steve] Teleported Alex to")
                && output.contains("[Alex] Steve teleported you to"));
        // Bob never joined, so the lookup fails and his name is echoed back.
        assertEquals("[Steve] Player Bob is not online.\n", run("Steve /rtp Bob"));
        // Alex holds only rtp.use, and naming a player needs rtp.others.
        assertEquals("[Alex] You do not have permission.\n", run("Alex /rtp Steve"));
        // reload is ruled out first, so the console then fails the player check.
        assertEquals("[console] Only players can do this.\n", run("console /rtp Steve"));
    }

    @Test
    void reloadAppliesChangedConfig() throws Exception {
        start();
        // The appended key takes effect only after reload, so the next /rtp still lands.
        Files.writeString(dir.resolve("plugins/RandomTp/config.yml"), "worlds: {blacklist: [world]}\n",
                java.nio.file.StandardOpenOption.APPEND);
        assertFalse(landings(run("Steve /rtp")).isEmpty());
        assertEquals("[console] RandomTp reloaded.\n", run("console /rtp reload"));
        assertEquals("[Steve] Random teleport is not allowed in this world.\n", run("Steve /rtp"));
        run("join Alex rtp.use");
        // Alex can teleport but lacks rtp.reload.
        assertEquals("[Alex] You do not have permission.\n", run("Alex /rtp reload"));
    }

    @Test
    void tabCompletesByPermissionAndPrefix() throws Exception {
        start();
        run("join Alex rtp.others");
        // reload comes first, then the players in the order they joined.
        assertEquals("reload Steve Alex\n", run("Steve tab /rtp"));
        assertEquals("reload\n", run("Steve tab /rtp RE"));
        // Alex has rtp.others but not rtp.reload, so only names are offered, and a matches Alex.
        assertEquals("Alex\n", run("Alex tab /rtp a"));
        run("join Bob");
        // With no permissions the list is empty and prints as an empty line.
        assertEquals("\n", run("Bob tab /rtp"));
    }

    @Test
    void backReturnsAndSwaps() throws Exception {
        start();
        int[] spot = landings(run("Steve /rtp")).get(0);
        // The first /back returns to the join spot 0.5, 65, 0.5, which is block 0 65 0; the second
        // /back swaps back to the random spot.
        assertEquals("Steve teleported to world 0 65 0\n[Steve] Back at your previous spot.\n", run("Steve /back"));
        assertArrayEquals(spot, landings(run("Steve /back")).get(0));
        assertEquals("[console] Only players can do this.\n", run("console /back"));
        run("join Alex");
        assertEquals("[Alex] You do not have permission.\n", run("Alex /back"));
    }

    @Test
    void delayedTeleportIsCancelledByMoveDamageAndQuit() throws Exception {
        start("teleport-delay: 3");
        // 2.9 seconds is 58 ticks, short of the 3-second delay; the next wait of 0.1 crosses it.
        assertEquals("[Steve] Searching for a safe spot...\n[Steve] Teleporting in 3 seconds. Do not move.\n",
                run("Steve /rtp", "wait 2.9"));
        assertEquals(1, landings(run("wait 0.1")).size());
        // Two requests in one tick still give a single landing.
        assertEquals(1, landings(run("Steve /rtp", "Steve /rtp", "wait 3")).size());
        run("move Steve 0.5 65 0.5", "Steve /rtp");
        // x goes from 0.5 to 0.9 and then to 1.1, crossing into block 1, and exactly one cancel
        // message is printed.
        assertEquals("[Steve] Teleport cancelled: you moved.\n", run("move Steve 0.9 65 0.5", "move Steve 1.1 65 0.5", "wait 3"));
        run("Steve /rtp");
        assertEquals("[Steve] Teleport cancelled: you took damage.\n", run("damage Steve", "wait 3"));
        run("Steve /rtp");
        // After a quit nothing prints at all once the delay has passed.
        assertEquals("", run("quit Steve", "wait 3"));
    }

    @Test
    void cooldownBlocksSecondTeleportUnlessBypassed() throws Exception {
        start("cooldown: 60");
        run("join Alex rtp.use");
        run("Alex /rtp");
        // Alex has no bypass, so the 60-second cooldown refuses him, while Steve with * teleports
        // twice in one call.
        assertEquals("[Alex] Wait 60 seconds before the next random teleport.\n", run("Alex /rtp"));
        assertEquals(2, landings(run("Steve /rtp", "Steve /rtp")).size());
    }

    @Test
    void economyChargesOnceOrRefuses() throws Exception {
        start("economy: {enabled: true, cost: 10}");
        run("join Alex rtp.use", "money Alex 5");
        // A balance of 5 is below the cost of 10, so Alex is refused and nothing is charged.
        assertEquals("[Alex] A random teleport costs $10.00.\n", run("Alex /rtp"));
        // 25 - 10 leaves 15, which the trailing money query prints.
        String output = run("money Alex 25", "Alex /rtp") + run("money Alex");
        assertTrue(output.contains("Alex paid $10.00, $15.00 left\n") && output.contains("[Alex] $10.00 was charged.\n"));
        assertTrue(output.endsWith("Alex has $15.00\n"));
        assertFalse(run("Steve /rtp").contains("paid"));
    }

    @Test
    void worldRules() throws Exception {
        // world is both whitelisted and blacklisted and is refused, world_the_end is not
        // whitelisted, and only world_nether passes.
        start("worlds: {whitelist: [world, world_nether], blacklist: [world]}");
        assertEquals("[Steve] Random teleport is not allowed in this world.\n", run("Steve /rtp"));
        run("move Steve 0 65 0 world_the_end");
        assertEquals("[Steve] Random teleport is not allowed in this world.\n", run("Steve /rtp"));
        run("move Steve 0 65 0 world_nether");
        // The nether's highest block is the roof at 127, yet Steve lands at y 65 on the floor at
        // 64.
        assertEquals(65, landings(run("Steve /rtp")).get(0)[1]);
    }

    @Test
    void searchRules() throws Exception {
        start("safety: {bad-blocks: [grass_block], max-attempts: 5}");
        // grass_block is the floor of world, so every one of the 5 attempts fails.
        assertTrue(run("Steve /rtp").endsWith("[Steve] No safe spot found in 5 attempts.\n"));
        start("safety: {y-max: 60}");
        // y-max 60 is below the floor at 64, so no spot fits, and the message shows the default of
        // 30 attempts.
        assertTrue(run("Steve /rtp").endsWith("[Steve] No safe spot found in 30 attempts.\n"));
        // Inside the 5000 bound only a thin ring lies 4990 or more from the origin, so 200
        // attempts are allowed.
        start("min-distance: {from-spawn: 4990}", "safety: {max-attempts: 200}");
        for (int[] spot : landings(run("Steve /rtp", "Steve /rtp", "Steve /rtp", "Steve /rtp"))) {
            assertTrue((double) spot[0] * spot[0] + (double) spot[2] * spot[2] >= 4990.0 * 4990);
        }
        // With the config border off, the world border of size 100 gives a half-width of 50.
        start("world-border: {use-config-border: false}");
        run("border world 100");
        for (int[] spot : landings(run("Steve /rtp", "Steve /rtp", "Steve /rtp"))) {
            assertTrue(Math.abs(spot[0]) <= 50 && Math.abs(spot[2]) <= 50);
        }
    }
}
