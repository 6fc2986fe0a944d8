package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the game server's API: what a plugin.yml says (name, version, main, depend,
 * softdepend, commands and the defaults of its permissions).
 */
public class PluginDescriptionFile {

    private final Map<?, ?> yaml;

    public PluginDescriptionFile(InputStream in) {
        yaml = new Yaml().load(in);
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    /**
     * depend and softdepend together: the plugins to load first when they are there.
     */
    public List<String> getLoadAfter() {
        List<String> names = new ArrayList<>();
        for (String key : new String[] {"depend", "softdepend"}) {
            if (yaml.get(key) instanceof List) {
                ((List<?>) yaml.get(key)).forEach(name -> names.add(String.valueOf(name)));
            }
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    public Set<String> getCommands() {
        Object commands = yaml.get("commands");
        return commands instanceof Map ? ((Map<String, ?>) commands).keySet() : Collections.emptySet();
    }

    /**
     * Node to its default: true, false, op or not op.
     */
    public Map<String, String> getPermissionDefaults() {
        Map<String, String> defaults = new LinkedHashMap<>();
        if (yaml.get("permissions") instanceof Map) {
            ((Map<?, ?>) yaml.get("permissions")).forEach((node, value) -> defaults.put(String.valueOf(node).toLowerCase(),
                    value instanceof Map ? String.valueOf(((Map<?, ?>) value).get("default")) : "op"));
        }
        return defaults;
    }
}
