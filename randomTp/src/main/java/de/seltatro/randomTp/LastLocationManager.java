/*
 * Stores, in memory only, each player's position from before their last successful random
 * teleport.
 */
package de.seltatro.randomTp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class LastLocationManager {

    private final Map<UUID, Location> last = new HashMap<>();

    public void set(Player player, Location location) {
        // Cloning on the way in and on the way out keeps the stored position from being changed
        // through a caller's reference.
        last.put(player.getUniqueId(), location.clone());
    }

    public Location get(Player player) {
        Location loc = last.get(player.getUniqueId());
        return loc != null ? loc.clone() : null;
    }
}
