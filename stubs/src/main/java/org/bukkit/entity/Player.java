// Stand-in for the Paper API (not the real server): an online player, printing what they see and hear.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Prints the player's messages, sounds and teleports to the given stream.
 */
public class Player implements CommandSender, Entity {

    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions;
    private final PrintStream out;
    private Location location;

    public Player(String name, Set<String> permissions, Location location, PrintStream out) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.permissions = permissions;
        this.location = location;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Treats "*" as every permission, which Bukkit does not.
        return permissions.contains("*") || permissions.contains(permission);
    }

    public boolean isOnline() {
        return Bukkit.getPlayerExact(name) == this;
    }

    public Location getLocation() {
        return location.clone();
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Moves at once and always completes with true.
     */
    public CompletableFuture<Boolean> teleportAsync(Location destination) {
        location = destination.clone();
        out.println(name + " teleported to " + location.getWorld().getName() + " " + location.getBlockX() + " "
                + location.getBlockY() + " " + location.getBlockZ());
        return CompletableFuture.completedFuture(true);
    }

    @Override
    public void sendMessage(Component message) {
        out.println("[" + name + "] " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    /**
     * Ignores the location, volume and pitch.
     */
    public void playSound(Location at, String sound, float volume, float pitch) {
        out.println(name + " hears " + sound);
    }
}
