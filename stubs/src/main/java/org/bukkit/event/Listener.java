// Stand-in for the Paper API (not the real server).
package org.bukkit.event;

public interface Listener {
}
