// Stand-in for the Paper server (stubs/): hands out the registries.
package io.papermc.paper.registry;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.Registry;

public final class RegistryAccess {
    private static final RegistryAccess INSTANCE = new RegistryAccess();

    private final Map<RegistryKey<?>, Registry<?>> registries = new HashMap<>();

    private RegistryAccess() {
    }

    public static RegistryAccess registryAccess() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Keyed> Registry<T> getRegistry(RegistryKey<T> key) {
        // This stub builds each registry on first request from the key, not from a running server.
        return (Registry<T>) registries.computeIfAbsent(key, k -> new Registry<>(key.values()));
    }
}
