package org.bukkit.command;

import java.util.ArrayList;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the game server's API: a command named in a plugin.yml, handed to the plugin's
 * onCommand.
 */
public class PluginCommand extends Command {

    private final JavaPlugin plugin;

    public PluginCommand(String name, JavaPlugin plugin) {
        super(name, "", "/" + name, new ArrayList<>());
        this.plugin = plugin;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Unlike Bukkit, no permission check and no usage message on false.
        return plugin.onCommand(sender, this, label, args);
    }
}
