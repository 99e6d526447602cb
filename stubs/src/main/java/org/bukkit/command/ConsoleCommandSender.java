// Stand-in for the Paper API (not the real server): the console, which holds every permission.
package org.bukkit.command;

import java.io.PrintStream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class ConsoleCommandSender implements CommandSender {

    private final PrintStream out;

    public ConsoleCommandSender(PrintStream out) {
        this.out = out;
    }

    @Override
    public void sendMessage(Component message) {
        out.println("[console] " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
