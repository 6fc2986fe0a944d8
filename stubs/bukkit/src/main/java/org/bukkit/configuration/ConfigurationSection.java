package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game server's API: values by dotted path ("a.b.c"), nested sections holding
 * the parts. A missing value falls back to the defaults given with addDefault.
 */
public class ConfigurationSection {

    protected final Map<String, Object> values = new LinkedHashMap<>();
    protected ConfigurationSection defaults;

    /**
     * The deep argument is ignored and only this section's own top-level keys come back, unlike
     * Bukkit, where true also lists nested paths such as a.b.c.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    public Object get(String path) {
        ConfigurationSection section = this;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = section.values.get(parts[i]);
            if (!(next instanceof ConfigurationSection)) {
                section = null;
                break;
            }
            section = (ConfigurationSection) next;
        }
        Object value = section == null ? null : section.values.get(parts[parts.length - 1]);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    /**
     * Sets a value, creating the sections on the way; null removes it.
     */
    public void set(String path, Object value) {
        ConfigurationSection section = this;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = section.values.get(parts[i]);
            if (!(next instanceof ConfigurationSection)) {
                next = new ConfigurationSection();
                section.values.put(parts[i], next);
            }
            section = (ConfigurationSection) next;
        }
        if (value == null) {
            section.values.remove(parts[parts.length - 1]);
        } else {
            section.values.put(parts[parts.length - 1], value);
        }
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new ConfigurationSection();
        }
        defaults.set(path, value);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        return value instanceof Boolean && (Boolean) value;
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * Adds every default value that this section lacks.
     */
    protected void copyDefaults(ConfigurationSection from) {
        for (Map.Entry<String, Object> entry : from.values.entrySet()) {
            Object own = values.get(entry.getKey());
            if (entry.getValue() instanceof ConfigurationSection) {
                if (!(own instanceof ConfigurationSection)) {
                    own = new ConfigurationSection();
                    values.put(entry.getKey(), own);
                }
                ((ConfigurationSection) own).copyDefaults((ConfigurationSection) entry.getValue());
            } else if (own == null) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * The values as plain nested maps, for writing.
     */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value));
        return map;
    }

    /**
     * Reads plain nested maps, as a YAML parser gives them.
     */
    protected void fromMap(Map<?, ?> map) {
        map.forEach((key, value) -> {
            if (value instanceof Map) {
                ConfigurationSection section = new ConfigurationSection();
                section.fromMap((Map<?, ?>) value);
                values.put(String.valueOf(key), section);
            } else {
                values.put(String.valueOf(key), value);
            }
        });
    }
}
