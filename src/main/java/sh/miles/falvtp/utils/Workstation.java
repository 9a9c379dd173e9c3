package sh.miles.falvtp.utils;

import java.util.Locale;

import org.bukkit.NamespacedKey;
import org.bukkit.Tag;
import org.bukkit.block.BlockType;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.jspecify.annotations.Nullable;

/**
 * A villager workstation block paired with its profession, and an item of that block stamped with
 * the workstation's identity.
 */
public enum Workstation {
    /**
     * ofType returns the first constant whose block matches, so declaration order decides any
     * overlap.
     */
    ARMORER(BlockType.BLAST_FURNACE, Villager.Profession.ARMORER),
    BUTCHER(BlockType.SMOKER, Villager.Profession.BUTCHER),
    CARTOGRAPHER(BlockType.CARTOGRAPHY_TABLE, Villager.Profession.CARTOGRAPHER),
    CLERIC(BlockType.BREWING_STAND, Villager.Profession.CLERIC),
    FARMER(BlockType.COMPOSTER, Villager.Profession.FARMER),
    FISHERMAN(BlockType.BARREL, Villager.Profession.FISHERMAN),
    FLETCHER(BlockType.FLETCHING_TABLE, Villager.Profession.FLETCHER),
    LEATHERWORKER(BlockType.CAULDRON, Villager.Profession.LEATHERWORKER),
    LIBRARIAN(BlockType.LECTERN, Villager.Profession.LIBRARIAN),
    MASON(BlockType.STONECUTTER, Villager.Profession.MASON),
    SHEPHERD(BlockType.LOOM, Villager.Profession.SHEPHERD),
    TOOLSMITH(BlockType.SMITHING_TABLE, Villager.Profession.TOOLSMITH),
    WEAPONSMITH(BlockType.GRINDSTONE, Villager.Profession.WEAPONSMITH);

    /**
     * item() writes name() under this key and ofItem reads it back. Renaming a constant leaves
     * items already stamped with the old name unrecognised.
     */
    private static final NamespacedKey ITEM_KEY = new NamespacedKey("falvtp", "workstation");

    private final BlockType block;
    private final Villager.Profession profession;

    Workstation(BlockType block, Villager.Profession profession) {
        this.block = block;
        this.profession = profession;
    }

    public Villager.Profession profession() {
        return profession;
    }

    /** Whether {@code placed} counts as this workstation's block — leatherworkers take a cauldron of any fill. */
    public boolean matches(BlockType placed) {
        // Tag.CAULDRONS also covers filled cauldrons. For example, a water cauldron resolves to
        // LEATHERWORKER, while every other workstation needs its exact block.
        return placed == block
                || this == LEATHERWORKER && Tag.CAULDRONS.isTagged(placed.asMaterial());
    }

    /** The block's own item, stamped with this workstation's name. */
    public ItemStack item() {
        ItemStack item = block.getItemType().createItemStack();
        // The stamp is the constant's name, for example "LIBRARIAN".
        item.editPersistentDataContainer(pdc -> pdc.set(ITEM_KEY, PersistentDataType.STRING, name()));
        return item;
    }

    /** The workstation for a placed block type, or null when the block is not one. */
    public static @Nullable Workstation ofType(BlockType type) {
        for (Workstation workstation : values()) {
            if (workstation.matches(type)) {
                return workstation;
            }
        }
        return null;
    }

    /** The workstation a stack was built as, or null when it is no workstation's item. */
    public static @Nullable Workstation ofItem(ItemStack item) {
        // A stack without the key yields null without consulting byName.
        String name = item.getPersistentDataContainer().get(ITEM_KEY, PersistentDataType.STRING);
        return name == null ? null : byName(name);
    }

    public static @Nullable Workstation byName(String name) {
        try {
            // Upper-casing with Locale.ROOT lets lower-case ids from id() resolve, and keeps
            // locale-specific case rules from changing letters.
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            // Unknown names give null instead of propagating valueOf's exception.
            return null;
        }
    }

    /** The lower-case name of this workstation. */
    public String id() {
        // byName(id()) returns this same constant.
        return name().toLowerCase(Locale.ROOT);
    }
}
