// Stand-in for the Paper server (stubs/): the blocks and items that the plugin and the trade table name.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.BlockType;
import org.bukkit.inventory.ItemType;
import org.jspecify.annotations.Nullable;

public enum Material implements Keyed {
    AIR(true, true, null),
    GLASS_BOTTLE(false, true, null),
    POTION(false, true, null),
    // Workstations, with the sound group their breaking plays.
    BLAST_FURNACE(true, true, "stone"),
    SMOKER(true, true, "stone"),
    CARTOGRAPHY_TABLE(true, true, "wood"),
    BREWING_STAND(true, true, "metal"),
    COMPOSTER(true, true, "wood"),
    BARREL(true, true, "wood"),
    FLETCHING_TABLE(true, true, "wood"),
    CAULDRON(true, true, "metal"),
    WATER_CAULDRON(true, false, "metal"),
    LAVA_CAULDRON(true, false, "metal"),
    POWDER_SNOW_CAULDRON(true, false, "metal"),
    LECTERN(true, true, "wood"),
    STONECUTTER(true, true, "stone"),
    LOOM(true, true, "wood"),
    SMITHING_TABLE(true, true, "wood"),
    GRINDSTONE(true, true, "stone"),
    // Blocks and items of the trade table.
    STONE(true, true, "stone"),
    BOOKSHELF(true, true, "wood"),
    GLASS(true, true, "glass"),
    WHITE_WOOL(true, true, "wool"),
    EMERALD, COAL, IRON_INGOT, DIAMOND, WHEAT, BREAD, CARROT, PAPER, BOOK, COMPASS, STRING, STICK, FLINT, ARROW,
    LEATHER, CLAY_BALL, BRICK, QUARTZ, COD, COOKED_COD, CHICKEN, COOKED_CHICKEN, REDSTONE, ROTTEN_FLESH,
    CACTUS, SHEARS, BUCKET;

    private final boolean block;
    private final boolean item;
    private final @Nullable String soundGroup;

    Material() {
        this(false, true, null);
    }

    Material(boolean block, boolean item, @Nullable String soundGroup) {
        this.block = block;
        this.item = item;
        this.soundGroup = soundGroup;
    }

    @Override
    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isItem() {
        return item;
    }

    public int getMaxStackSize() {
        return this == POTION || this == SHEARS || this == BUCKET ? 1 : 64;
    }

    /** The name of the sound group that breaking this block plays, such as wood. */
    public String soundGroup() {
        return soundGroup == null ? "stone" : soundGroup;
    }

    public @Nullable BlockType asBlockType() {
        return block ? BlockType.of(this) : null;
    }

    public @Nullable ItemType asItemType() {
        return item ? ItemType.of(this) : null;
    }

    /** The material named by an id such as lectern or minecraft:lectern. */
    public static @Nullable Material matchMaterial(String name) {
        try {
            return valueOf(name.substring(name.indexOf(':') + 1).toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }
}
