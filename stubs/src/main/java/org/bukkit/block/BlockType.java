// Stand-in for the Paper server (stubs/): a kind of block, one instance a material.
package org.bukkit.block;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemType;
import org.jspecify.annotations.Nullable;

public final class BlockType implements Keyed {
    /** One instance a material, made before the constants below. */
    private static final Map<Material, BlockType> BY_MATERIAL = new EnumMap<>(Material.class);

    public static final BlockType BLAST_FURNACE = of(Material.BLAST_FURNACE);
    public static final BlockType SMOKER = of(Material.SMOKER);
    public static final BlockType CARTOGRAPHY_TABLE = of(Material.CARTOGRAPHY_TABLE);
    public static final BlockType BREWING_STAND = of(Material.BREWING_STAND);
    public static final BlockType COMPOSTER = of(Material.COMPOSTER);
    public static final BlockType BARREL = of(Material.BARREL);
    public static final BlockType FLETCHING_TABLE = of(Material.FLETCHING_TABLE);
    public static final BlockType CAULDRON = of(Material.CAULDRON);
    public static final BlockType LECTERN = of(Material.LECTERN);
    public static final BlockType STONECUTTER = of(Material.STONECUTTER);
    public static final BlockType LOOM = of(Material.LOOM);
    public static final BlockType SMITHING_TABLE = of(Material.SMITHING_TABLE);
    public static final BlockType GRINDSTONE = of(Material.GRINDSTONE);

    private final Material material;

    private BlockType(Material material) {
        this.material = material;
    }

    /** The one instance for the material; {@link Material#asBlockType()} asks here. */
    public static BlockType of(Material material) {
        // Makes an instance for any material, even one that is no block; in Paper block types come
        // from the block registry, which holds blocks only.
        return BY_MATERIAL.computeIfAbsent(material, BlockType::new);
    }

    @Override
    public NamespacedKey getKey() {
        return material.getKey();
    }

    public Material asMaterial() {
        return material;
    }

    public @Nullable ItemType getItemType() {
        return material.asItemType();
    }
}
