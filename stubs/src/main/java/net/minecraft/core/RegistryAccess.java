// Stand-in for the Paper server (stubs/): the server's game data; the stand-in's is the trade table.
package net.minecraft.core;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.trading.TradeSet;

/**
 * Class loading reads the trade table; a missing or malformed table fails first use.
 */
public final class RegistryAccess {
    public static final RegistryAccess SERVER = new RegistryAccess(Map.of(Registries.TRADE_SET, new Registry<>(TradeSet.load())));

    private final Map<ResourceKey<?>, Registry<?>> registries;

    private RegistryAccess(Map<ResourceKey<?>, Registry<?>> registries) {
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return (Registry<T>) registry;
    }
}
