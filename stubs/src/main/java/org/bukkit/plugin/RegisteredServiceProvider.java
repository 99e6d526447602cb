// Stand-in for the Paper API (not the real server).
package org.bukkit.plugin;

public record RegisteredServiceProvider<T>(T getProvider) {
}
