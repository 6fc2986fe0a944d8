/*
 * Copies the bundled language files into a "language" folder in the plugin's data folder when the
 * manager is built, keeping copies that already exist. Later it loads a language by file name
 * through ConfigAccessor and lists the files present in that folder.
 */
package ch.dragon252525.frameprotect;

import ch.dragon252525.frameprotect.util.ConfigAccessor;
import ch.dragon252525.frameprotect.util.Tools;

import com.google.common.base.Charsets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class LanguageManager {

    /**
     * Each name is both a bundled resource and a file name under language/, with no extension.
     */
    private static final String[] defaults = new String[]{"en_US", "de_DE", "fr_FR", "cs_CZ", "eu_ES", "ru_RU", "zh_TW", "zh_CN", "ja_JP", "ko_KR"};

    private JavaPlugin plugin;

    public LanguageManager(JavaPlugin plugin) {
        this.plugin = plugin;
        loadDefaults();
    }

    public void loadDefaults() {
        File dataFolder = plugin.getDataFolder();
        if (dataFolder == null) {
            throw new IllegalStateException();
        }

        // The mkdir result is ignored because an existing folder is fine.
        new File(dataFolder, "language").mkdir();

        // Copy bundled language files only when they don't exist yet
        for (String lang : defaults) {
            // Each language has its own try, so one IOException stops only that language.
            try {
                String input = Tools.getResourceFileAsString("language/" + lang);
                File file = new File(dataFolder, "language/" + lang);
                // createNewFile is false for an existing file, so files edited on disk are never
                // overwritten.
                if (file.createNewFile()) {
                    // Written as UTF-8 whatever the platform's default charset is.
                    try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8)) {
                        out.write(input);
                    } catch (IOException e) {
                        // A file that could not be written is removed, so the next start writes it again.
                        file.delete();
                        throw e;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Language getLanguage(String lang) {
        // Returns null when no file with that name exists, so callers must handle a missing
        // language.
        ConfigAccessor config = new ConfigAccessor(plugin, "language/" + lang);
        if (config.fileExists()) {
            return new Language(config);
        }

        return null;
    }

    public List<String> getLanguages() {
        File dataFolder = plugin.getDataFolder();
        if (dataFolder == null) {
            throw new IllegalStateException();
        }

        File file = new File(dataFolder, "language");

        // Lists every file in the folder, including ones added by hand, as a modifiable list.
        return new ArrayList<>(Arrays.asList(file.list()));
    }

}
