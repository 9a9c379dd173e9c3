// Stand-in for the Paper server (stubs/): a named set of materials.
package org.bukkit;

import java.util.Set;

public final class Tag<T> {
    public static final Tag<Material> CAULDRONS = new Tag<>(Set.of(Material.CAULDRON, Material.WATER_CAULDRON,
            Material.LAVA_CAULDRON, Material.POWDER_SNOW_CAULDRON));

    private final Set<T> values;

    private Tag(Set<T> values) {
        this.values = values;
    }

    public boolean isTagged(T value) {
        return values.contains(value);
    }
}
