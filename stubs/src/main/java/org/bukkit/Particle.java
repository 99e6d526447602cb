// Stand-in for the Paper API (not the real server): a few particle kinds.
package org.bukkit;

public enum Particle {
    PORTAL, REVERSE_PORTAL, FLAME, END_ROD
}
