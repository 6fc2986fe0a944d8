package ch.dragon252525.frameprotect.updater.newFP;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A YAML file in FrameProtect's data folder (the sibling of the updater's own folder), so the
 * updater converts FrameProtect's files in place.
 */
public class ConfigAccessor {
	private Plugin plugin;
	private File folder;
	private File file;
	private FileConfiguration config;

	public ConfigAccessor(Plugin plugin, String fileName) {
		this.plugin = plugin;
		// The folder is the updater data folder's parent plus "FrameProtect", so both plugins must
		// sit in the same plugins folder.
		this.folder = new File(plugin.getDataFolder().getParentFile(), "FrameProtect");
		this.file = new File(folder, fileName);
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(file);
	}

	public FileConfiguration getConfig() {
		// Loads lazily on first use; a later reloadConfig discards any unsaved changes.
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void saveConfig() {
		saveAs(file.getName());
	}

	/**
	 * Saves the loaded contents under another name in the same folder.
	 */
	public void saveAs(String fileName) {
		// The target stays beside the loaded file, so saveAs("config.old") on "config.yml" writes
		// FrameProtect/config.old.
		File target = new File(file.getParentFile(), fileName);
		try {
			getConfig().save(target);
		} catch (IOException e) {
			// A failed save is only logged, and the caller is not told.
			plugin.getLogger().warning("Could not save " + target + ": " + e.getMessage());
		}
	}

	public void removeFile() {
		file.delete();
	}
}
