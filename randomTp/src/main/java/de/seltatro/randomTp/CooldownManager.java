/*
 * Tracks cooldown expiry times per player in milliseconds. apply stores an expiry after a
 * teleport, isOnCooldown compares it with the clock, and secondsRemaining turns the gap into whole
 * seconds for messages.
 */
package de.seltatro.randomTp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class CooldownManager {

    private final RandomTp plugin;
    /**
     * Holds an expiry timestamp for each player; expired entries stay in the map but read as no
     * cooldown.
     */
    private final Map<UUID, Long> until = new HashMap<>();

    public CooldownManager(RandomTp plugin) {
        this.plugin = plugin;
    }

    public boolean isOnCooldown(Player player) {
        if (player.hasPermission("rtp.bypass.cooldown")) {
            return false;
        }
        Long expiresAt = until.get(player.getUniqueId());
        return expiresAt != null && expiresAt > System.currentTimeMillis();
    }

    public long secondsRemaining(Player player) {
        Long expiresAt = until.get(player.getUniqueId());
        if (expiresAt == null) {
            return 0;
        }
        long remaining = expiresAt - System.currentTimeMillis();
        // Rounds up, so 1500 ms left shows as 2 and exactly 1000 ms shows as 1.
        return remaining > 0 ? (remaining + 999) / 1000 : 0;
    }

    public void apply(Player player) {
        int seconds = plugin.getConfig().getInt("cooldown", 0);
        if (seconds <= 0) {
            return;
        }
        until.put(player.getUniqueId(), System.currentTimeMillis() + seconds * 1000L);
    }
}
