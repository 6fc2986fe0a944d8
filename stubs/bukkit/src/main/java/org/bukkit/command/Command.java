package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game server's API: a command that senders run by its name or an alias.
 */
public abstract class Command {

    private final String name;
    protected String usageMessage;
    private final List<String> aliases;

    /**
     * The description is dropped here, unlike Bukkit.
     */
    protected Command(String name, String description, String usageMessage, List<String> aliases) {
        this.name = name;
        this.usageMessage = usageMessage;
        this.aliases = new ArrayList<>(aliases);
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    /**
     * Called when the command is taken out of the map; the map itself drops the entries.
     */
    public boolean unregister(SimpleCommandMap commandMap) {
        return true;
    }
}
