// Stand-in for the Paper server (stubs/): a kind of item data component and the type of its value.
package io.papermc.paper.datacomponent;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public final class DataComponentType<T> implements Keyed {
    private final NamespacedKey key;

    DataComponentType(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }
}
