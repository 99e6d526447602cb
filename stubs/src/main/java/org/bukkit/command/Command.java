// Stand-in for the Paper API (not the real server): a command handed to its executor.
package org.bukkit.command;

public class Command {
}
