package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

/**
 * Stand-in for the game server's API: a loaded plugin.
 */
public interface Plugin {

    Server getServer();

    File getDataFolder();

    Logger getLogger();

    PluginDescriptionFile getDescription();

    String getName();

    boolean isEnabled();
}
