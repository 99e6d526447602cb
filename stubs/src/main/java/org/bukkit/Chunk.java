// Stand-in for the Paper API (not the real server): a loaded chunk; the stand-in worlds are always loaded.
package org.bukkit;

public class Chunk {
}
