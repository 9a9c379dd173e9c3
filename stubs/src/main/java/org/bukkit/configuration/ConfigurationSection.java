// Stand-in for the Paper server (stubs/): nested YAML values read by dotted path.
package org.bukkit.configuration;

import java.util.Map;

import org.jspecify.annotations.Nullable;

public class ConfigurationSection {
    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) {
        this.values = values;
    }

    /** The value at a path such as restock.max-per-day, or null when there is none. */
    public @Nullable Object get(String path) {
        Object value = values;
        for (String part : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(part) : null;
        }
        return value instanceof Map<?, ?> map ? new ConfigurationSection(map) : value;
    }
}
