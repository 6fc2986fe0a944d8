/*
 * Wraps one YAML file under the plugin's data folder: getConfig loads and caches it, reloadConfig
 * rereads it, and saveConfig writes the cached contents back, logging a warning on failure instead
 * of throwing.
 */
package ch.dragon252525.frameprotect.util;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A YAML file in the plugin's data folder, loaded on first use.
 */
public class ConfigAccessor {

    private final Plugin plugin;
    private final File file;
    private FileConfiguration config;

    public ConfigAccessor(Plugin plugin, String fileName) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), fileName);
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig() {
        // The first access loads the file; later calls return the same object until reloadConfig
        // replaces it.
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save " + file + ": " + e.getMessage());
        }
    }

    public boolean fileExists() {
        return file.exists();
    }
}
