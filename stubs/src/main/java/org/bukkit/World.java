// Stand-in for the Paper API (not the real server): a flat world, a floor at y 64 over stone and a
// bedrock bottom; the nether also has a bedrock roof at y 127.
package org.bukkit;

import java.io.PrintStream;
import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Block;

public class World {

    public enum Environment { NORMAL, NETHER, THE_END }

    private static final int FLOOR = 64;
    private static final int NETHER_ROOF = 127;

    private final String name;
    private final Environment environment;
    private final Material floor;
    private final WorldBorder border = new WorldBorder();
    private final PrintStream out;

    World(String name, Environment environment, Material floor, PrintStream out) {
        this.name = name;
        this.environment = environment;
        this.floor = floor;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public int getMinHeight() {
        return environment == Environment.NORMAL ? -64 : 0;
    }

    public int getMaxHeight() {
        return environment == Environment.NORMAL ? 320 : 256;
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, FLOOR + 1, 0.5);
    }

    /**
     * Ignores x and z and returns a fixed height, where Paper reads each column's top block.
     */
    public int getHighestBlockYAt(int x, int z) {
        return environment == Environment.NETHER ? NETHER_ROOF : FLOOR;
    }

    public Block getBlockAt(int x, int y, int z) {
        if (y == getMinHeight() || (environment == Environment.NETHER && y == NETHER_ROOF)) {
            return new Block(Material.BEDROCK);
        }
        if (y == FLOOR) {
            return new Block(floor);
        }
        return new Block(y > getMinHeight() && y < FLOOR ? Material.STONE : Material.AIR);
    }

    // Like the server's, a chunk loads on a later tick; here the next one.
    public CompletableFuture<Chunk> getChunkAtAsync(int x, int z) {
        CompletableFuture<Chunk> chunk = new CompletableFuture<>();
        Bukkit.getScheduler().runTaskLater(null, () -> chunk.complete(new Chunk()), 0);
        return chunk;
    }

    /**
     * Prints a line instead of showing particles, and ignores the offsets and extra.
     */
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra) {
        out.println(count + " " + particle + " particles at " + name + " " + location.getBlockX() + " "
                + location.getBlockY() + " " + location.getBlockZ());
    }
}
