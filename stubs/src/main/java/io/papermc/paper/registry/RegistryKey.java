// Stand-in for the Paper server (stubs/): names a registry and says what it holds.
package io.papermc.paper.registry;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.function.Supplier;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemType;

/**
 * Unlike Paper's keys, which only name a registry, each key here supplies its own values, from
 * Material or from a class's public constants.
 */
public final class RegistryKey<T extends Keyed> {
    public static final RegistryKey<ItemType> ITEM = new RegistryKey<>(
            () -> Arrays.stream(Material.values()).map(Material::asItemType).filter(Objects::nonNull).toList());
    public static final RegistryKey<Villager.Type> VILLAGER_TYPE = new RegistryKey<>(() -> constants(Villager.Type.class));
    public static final RegistryKey<Villager.Profession> VILLAGER_PROFESSION =
            new RegistryKey<>(() -> constants(Villager.Profession.class));

    private final Supplier<Collection<T>> values;

    private RegistryKey(Supplier<Collection<T>> values) {
        this.values = values;
    }

    Collection<T> values() {
        return values.get();
    }

    /** The public constants that a class declares of its own type. */
    private static <T> Collection<T> constants(Class<T> type) {
        return Arrays.stream(type.getFields()).filter(field -> field.getType() == type).map(field -> {
            try {
                return type.cast(field.get(null));
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }).toList();
    }
}
