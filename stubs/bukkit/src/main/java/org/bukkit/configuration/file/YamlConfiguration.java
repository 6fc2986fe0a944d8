package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the game server's API: a configuration in YAML, read and written with SnakeYAML.
 */
public class YamlConfiguration extends FileConfiguration {

    /**
     * An empty configuration when the file is missing or cannot be read.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                Object data = new Yaml().load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                if (data instanceof Map) {
                    config.fromMap((Map<?, ?>) data);
                }
            } catch (IOException | RuntimeException e) {
                System.err.println("Cannot load " + file + ": " + e);
            }
        }
        return config;
    }

    @Override
    protected String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        Map<String, Object> map = toMap();
        return map.isEmpty() ? "" : new Yaml(options).dump(map);
    }
}
