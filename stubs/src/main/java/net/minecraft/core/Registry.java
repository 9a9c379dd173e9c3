// Stand-in for the Paper server (stubs/): the values of one registry of game data.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
    private final Map<ResourceKey<T>, T> values;

    public Registry(Map<ResourceKey<T>, T> values) {
        this.values = Map.copyOf(values);
    }

    public Optional<T> getOptional(ResourceKey<T> key) {
        return Optional.ofNullable(values.get(key));
    }
}
