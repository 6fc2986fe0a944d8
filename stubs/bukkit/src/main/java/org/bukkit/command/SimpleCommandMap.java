package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Predicate;

/**
 * Stand-in for the game server's API: the commands by label, each also as prefix:label.
 */
public class SimpleCommandMap {

    private final HashMap<String, Command> knownCommands = new HashMap<>();

    public boolean register(String fallbackPrefix, Command command) {
        knownCommands.putIfAbsent(command.getName().toLowerCase(), command);
        knownCommands.put(fallbackPrefix.toLowerCase() + ":" + command.getName().toLowerCase(), command);
        for (String alias : command.getAliases()) {
            knownCommands.putIfAbsent(alias.toLowerCase(), command);
        }
        // Always true, unlike Bukkit, which gives false when the plain name was already taken.
        return true;
    }

    public void unregisterIf(Predicate<Command> filter) {
        knownCommands.values().removeIf(filter);
    }

    /**
     * Runs a command line without its slash; false when no command has that label.
     */
    public boolean dispatch(CommandSender sender, String line) {
        String[] parts = line.trim().split(" +");
        Command command = knownCommands.get(parts[0].toLowerCase());
        if (command == null) {
            return false;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }
}
