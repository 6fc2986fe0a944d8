package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the game server's API.
 */
public class HandlerList {

    /**
     * Removes every listener the plugin registered.
     */
    public static void unregisterAll(Plugin plugin) {
        Bukkit.getServer().getPluginManager().unregisterEvents(plugin);
    }
}
