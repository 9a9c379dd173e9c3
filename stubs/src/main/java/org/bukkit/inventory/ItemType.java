// Stand-in for the Paper server (stubs/): a kind of item, one instance a material.
package org.bukkit.inventory;

import io.papermc.paper.datacomponent.DataComponentType;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public final class ItemType implements Keyed {
    /** One instance a material, made before the constants below. */
    private static final Map<Material, ItemType> BY_MATERIAL = new EnumMap<>(Material.class);

    public static final ItemType AIR = of(Material.AIR);
    public static final ItemType POTION = of(Material.POTION);

    private final Material material;

    private ItemType(Material material) {
        this.material = material;
    }

    /** The one instance for the material; {@link Material#asItemType()} asks here. */
    public static ItemType of(Material material) {
        return BY_MATERIAL.computeIfAbsent(material, ItemType::new);
    }

    @Override
    public NamespacedKey getKey() {
        return material.getKey();
    }

    public ItemStack createItemStack() {
        return new ItemStack(material, 1);
    }

    public boolean hasDefaultData(DataComponentType<?> type) {
        return createItemStack().hasData(type);
    }
}
