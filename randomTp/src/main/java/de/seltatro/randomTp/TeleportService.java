/*
 * Runs the whole random teleport. requestTeleport checks the target's world and the executor's
 * cooldown and funds. findSafeLocation chains asynchronous chunk loads until it finds a spot to
 * stand on or runs out of attempts. doTeleport then moves the target, charges the executor,
 * records the back position and starts the cooldown. With a teleport-delay, the move is scheduled
 * as a server task and stored in the pending map keyed by the target, which TeleportListener reads
 * to cancel it. Settings are read from the config on each call, so a reload takes effect on the
 * next request.
 */
package de.seltatro.randomTp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class TeleportService {

    private final RandomTp plugin;
    /**
     * Holds one countdown per target UUID; an entry exists only between scheduling and the task
     * either running or being cancelled.
     */
    private final Map<UUID, PendingTeleport> pending = new HashMap<>();

    public TeleportService(RandomTp plugin) {
        this.plugin = plugin;
    }

    public boolean hasPending(Player player) {
        return pending.containsKey(player.getUniqueId());
    }

    public PendingTeleport getPending(Player player) {
        return pending.get(player.getUniqueId());
    }

    public void cancelPending(Player player, String reasonMessageKey) {
        // Removing before cancelling means a second cancel for the same player finds nothing and
        // does nothing.
        PendingTeleport removed = pending.remove(player.getUniqueId());
        if (removed == null) {
            return;
        }
        removed.task().cancel();
        // A null key cancels silently, as when a new request replaces an old countdown.
        if (reasonMessageKey != null) {
            player.sendMessage(plugin.messages().get(reasonMessageKey));
        }
    }

    // Entry point for /rtp. Checks world, cooldown and funds, then searches a safe location
    // and teleports the target, either at once or after the configured delay.
    public void requestTeleport(Player executor, Player target) {
        if (!isWorldAllowed(target.getWorld())) {
            executor.sendMessage(plugin.messages().get("world-not-allowed"));
            return;
        }
        // The cooldown and funds checks use the executor, while the world check above uses the
        // target's current world.
        if (plugin.cooldowns().isOnCooldown(executor)) {
            executor.sendMessage(plugin.messages().get("cooldown",
                    Placeholder.unparsed("time", String.valueOf(plugin.cooldowns().secondsRemaining(executor)))));
            return;
        }
        if (!plugin.economy().canAfford(executor)) {
            executor.sendMessage(plugin.messages().get("insufficient-funds",
                    Placeholder.unparsed("cost", plugin.economy().formatCost())));
            return;
        }

        if (hasPending(target)) {
            // Any older countdown for this target is stopped before the new search begins.
            cancelPending(target, null);
        }

        target.sendMessage(plugin.messages().get("searching"));

        findSafeLocation(target).thenAccept(location -> {
            // The target may have left while the search ran.
            if (!target.isOnline()) {
                return;
            }
            if (location == null) {
                // Read again here only to report the attempt count in the message.
                int maxAttempts = plugin.getConfig().getInt("safety.max-attempts", 30);
                target.sendMessage(plugin.messages().get("no-safe-location",
                        Placeholder.unparsed("attempts", String.valueOf(maxAttempts))));
                return;
            }

            int delaySeconds = plugin.getConfig().getInt("teleport-delay", 0);
            if (delaySeconds <= 0) {
                doTeleport(executor, target, location);
                return;
            }

            playPreTeleportEffects(target);
            // The origin is taken when the countdown starts, so movement during the search does
            // not count toward move cancellation.
            Location origin = target.getLocation().clone();
            // Seconds are converted to server ticks at 20 per second, so a 3 second delay waits 60
            // ticks.
            BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
                // The task clears its own entry first, so hasPending is already false when the
                // teleport runs.
                pending.remove(target.getUniqueId());
                doTeleport(executor, target, location);
            }, delaySeconds * 20L);

            // Registered so the move, damage and quit handlers can cancel the countdown; a countdown
            // that another search queued meanwhile is replaced.
            cancelPending(target, null);
            pending.put(target.getUniqueId(), new PendingTeleport(executor.getUniqueId(), origin, task));
            target.sendMessage(plugin.messages().get("countdown",
                    Placeholder.unparsed("seconds", String.valueOf(delaySeconds))));
        });
    }

    // The target's /back location is recorded only once the teleport succeeded.
    // Cost and cooldown apply to the executor.
    private void doTeleport(Player executor, Player target, Location location) {
        // Captured before the async teleport, so the back position is where the target stood
        // rather than where they land.
        Location previous = target.getLocation().clone();
        target.teleportAsync(location).thenAccept(success -> {
            if (!success) {
                return;
            }
            boolean charged = false;
            // The charge happens only after the teleport succeeds, so a failed teleport costs
            // nothing; charged only decides whether the charge message is sent.
            if (plugin.economy().shouldCharge(executor)) {
                charged = plugin.economy().charge(executor);
            }
            plugin.lastLocations().set(target, previous);
            plugin.cooldowns().apply(executor);
            playPostTeleportEffects(target);

            // Uses block coordinates, so a location at x 120.5 shows as 120.
            String coords = location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ();
            target.sendMessage(plugin.messages().get("teleported",
                    Placeholder.unparsed("coords", coords)));
            // When one player teleports another, both get an extra message naming the other
            // player.
            if (!executor.getUniqueId().equals(target.getUniqueId())) {
                executor.sendMessage(plugin.messages().get("teleported-other",
                        Placeholder.unparsed("player", target.getName()),
                        Placeholder.unparsed("coords", coords)));
                target.sendMessage(plugin.messages().get("teleported-by",
                        Placeholder.unparsed("player", executor.getName()),
                        Placeholder.unparsed("coords", coords)));
            }
            if (charged) {
                executor.sendMessage(plugin.messages().get("charged",
                        Placeholder.unparsed("cost", plugin.economy().formatCost())));
            }
        });
    }

    // Blacklisted worlds are never allowed; a non-empty whitelist limits to its entries.
    public boolean isWorldAllowed(World world) {
        List<String> whitelist = plugin.getConfig().getStringList("worlds.whitelist");
        List<String> blacklist = plugin.getConfig().getStringList("worlds.blacklist");
        String name = world.getName();
        // The blacklist is checked first, so a world on both lists is refused.
        if (blacklist.contains(name)) {
            return false;
        }
        return whitelist.isEmpty() || whitelist.contains(name);
    }

    // Tries up to safety.max-attempts random positions, loading each chunk asynchronously.
    // Each attempt picks a uniform (x, z) inside the configured or current world border and
    // checks the spot above the highest block (Overworld/End) or scans downward (Nether)
    // for a solid block with two non-solid blocks above it.
    public CompletableFuture<Location> findSafeLocation(Player player) {
        int maxAttempts = plugin.getConfig().getInt("safety.max-attempts", 30);
        // The future completes with null when every attempt fails.
        return tryAttempt(player, maxAttempts);
    }

    private CompletableFuture<Location> tryAttempt(Player player, int attemptsLeft) {
        // Ends the recursion. Each failed attempt calls again with one fewer attempt left, so 30
        // attempts means at most 30 chunk loads.
        if (attemptsLeft <= 0) {
            return CompletableFuture.completedFuture(null);
        }
        World world = player.getWorld();
        int border;
        if (plugin.getConfig().getBoolean("world-border.use-config-border", true)) {
            // The config border is a half-width around 0,0; with 5000, x and z each range from
            // -5000 to 5000 inclusive.
            border = Math.max(1, plugin.getConfig().getInt("world-border.border", 5000));
        } else {
            // The world border size is its full width, so halving it gives the half-width, for
            // example 2000 gives 1000; Math.max keeps the range at least 1.
            border = Math.max(1, (int) (world.getWorldBorder().getSize() / 2));
        }

        ThreadLocalRandom random = ThreadLocalRandom.current();
        // nextInt's upper bound is exclusive, hence border + 1.
        int x = random.nextInt(-border, border + 1);
        int z = random.nextInt(-border, border + 1);
        // Arithmetic shift rounds toward negative infinity, so x = -1 falls in chunk -1 and x = 17
        // in chunk 1.
        int chunkX = x >> 4;
        int chunkZ = z >> 4;

        // The block checks run only after the chunk containing (x, z) has loaded.
        return world.getChunkAtAsync(chunkX, chunkZ).thenCompose(chunk -> {
            Location candidate = pickSafeYInChunk(world, x, z);
            if (candidate == null) {
                return tryAttempt(player, attemptsLeft - 1);
            }
            // A spot too close to spawn or to the player uses up an attempt, just as an unsafe one
            // does.
            if (!meetsDistanceRequirements(player, candidate)) {
                return tryAttempt(player, attemptsLeft - 1);
            }
            return CompletableFuture.completedFuture(candidate);
        });
    }

    private Location pickSafeYInChunk(World world, int x, int z) {
        // When not configured, the Y limits default to the world's full build height.
        int yMin = plugin.getConfig().getInt("safety.y-min", world.getMinHeight());
        int yMax = plugin.getConfig().getInt("safety.y-max", world.getMaxHeight() - 1);
        Set<Material> badBlocks = configuredBadBlocks();

        if (world.getEnvironment() == World.Environment.NETHER) {
            // Nether columns are scanned downward from at most y 120, so the highest safe spot
            // found is taken.
            int scanTop = Math.min(yMax, 120);
            for (int y = scanTop; y >= yMin; y--) {
                Location loc = new Location(world, x + 0.5, y, z + 0.5);
                if (isLocationSafe(loc, badBlocks)) {
                    return loc;
                }
            }
            return null;
        }

        int highest = world.getHighestBlockYAt(x, z);
        // The surface must lie inside the configured Y range; otherwise the attempt fails without
        // scanning.
        if (highest < yMin || highest > yMax) {
            return null;
        }
        // Adding 0.5 centres the player in the block, and the feet go one block above the surface
        // block.
        Location loc = new Location(world, x + 0.5, highest + 1, z + 0.5);
        return isLocationSafe(loc, badBlocks) ? loc : null;
    }

    private boolean meetsDistanceRequirements(Player player, Location candidate) {
        World world = player.getWorld();
        int minFromSpawn = plugin.getConfig().getInt("min-distance.from-spawn", 0);
        int minFromCurrent = plugin.getConfig().getInt("min-distance.from-current", 0);

        // A value of zero or less skips this check.
        if (minFromSpawn > 0) {
            Location spawn = world.getSpawnLocation();
            // Squares are taken as long because an int square overflows above 46340, for example
            // 50000 squared.
            if (spawn.getWorld().equals(candidate.getWorld())
                    && candidate.distanceSquared(spawn) < (long) minFromSpawn * minFromSpawn) {
                return false;
            }
        }
        if (minFromCurrent > 0) {
            Location current = player.getLocation();
            // A candidate in a different world from the player counts as far enough.
            return !current.getWorld().equals(candidate.getWorld())
                    || candidate.distanceSquared(current) >= (long) minFromCurrent * minFromCurrent;
        }
        return true;
    }

    private boolean isLocationSafe(Location location, Set<Material> badBlocks) {
        World world = location.getWorld();
        // This also rejects random points outside the world border, which can happen when the
        // config border is larger than the world border.
        if (!world.getWorldBorder().isInside(location)) {
            return false;
        }
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();
        Block feet = world.getBlockAt(x, y, z);
        Block head = world.getBlockAt(x, y + 1, z);
        Block below = world.getBlockAt(x, y - 1, z);

        if (feet.getType().isSolid()) {
            return false;
        }
        if (head.getType().isSolid()) {
            return false;
        }
        if (!below.getType().isSolid()) {
            return false;
        }
        // Even a solid floor is refused if its material is listed in safety.bad-blocks.
        return !badBlocks.contains(below.getType());
    }

    private Set<Material> configuredBadBlocks() {
        // Rebuilt from the config for every attempt.
        Set<Material> result = new HashSet<>();
        for (String name : plugin.getConfig().getStringList("safety.bad-blocks")) {
            // Names that matchMaterial does not recognise are skipped, so a typo in the list is
            // ignored.
            Material material = Material.matchMaterial(name);
            if (material != null) {
                result.add(material);
            }
        }
        return result;
    }

    private void playPreTeleportEffects(Player player) {
        if (!plugin.getConfig().getBoolean("effects.enabled", true)) {
            return;
        }
        String sound = plugin.getConfig().getString("effects.pre-teleport-sound", "");
        // A missing or empty setting plays no sound.
        if (!sound.isEmpty()) {
            player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
        }
    }

    private void playPostTeleportEffects(Player player) {
        if (!plugin.getConfig().getBoolean("effects.enabled", true)) {
            return;
        }
        String sound = plugin.getConfig().getString("effects.post-teleport-sound", "");
        if (!sound.isEmpty()) {
            player.playSound(player.getLocation(), sound, 1.0f, 1.0f);
        }
        String particleName = plugin.getConfig().getString("effects.particle-on-teleport", "");
        if (!particleName.isEmpty()) {
            try {
                // valueOf needs the exact enum constant name; an unknown name throws, the
                // exception is ignored and no particles appear.
                Particle particle = Particle.valueOf(particleName);
                // Spawns 50 particles spread 0.5 horizontally and 1.0 vertically around the
                // player, at speed 0.1.
                player.getWorld().spawnParticle(particle, player.getLocation(), 50, 0.5, 1.0, 0.5, 0.1);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

}
