// Stand-in for the Paper server (stubs/): the values of one kind, looked up by key.
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.key.Key;

import org.jspecify.annotations.Nullable;

public final class Registry<T extends Keyed> {
    private final Map<String, T> values = new LinkedHashMap<>();

    public Registry(Collection<T> values) {
        values.forEach(value -> this.values.put(value.getKey().asString(), value));
    }

    public @Nullable T get(Key key) {
        return values.get(key.asString());
    }
}
