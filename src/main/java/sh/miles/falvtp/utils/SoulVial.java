package sh.miles.falvtp.utils;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

/**
 * Marks item stacks as soul vials and recognizes them again.
 */
public final class SoulVial {
    /**
     * Presence of the key under the BOOLEAN type is the mark. The stored value is never read.
     */
    private static final NamespacedKey SOULS_MARKER = new NamespacedKey("falvtp", "soul_vial");

    private SoulVial() {
    }

    /** Tags {@code vial} as a soul vial in place and returns it, for builder chaining. */
    public static ItemStack mark(final ItemStack vial) {
        // Edits the given stack itself, so the caller's reference carries the mark too.
        vial.editPersistentDataContainer(pdc -> pdc.set(SOULS_MARKER, PersistentDataType.BOOLEAN, true));
        return vial;
    }

    /** Whether {@code item} carries the soul vial mark. */
    public static boolean isSoulVial(final ItemStack item) {
        // A value of another type stored under this key does not count as the mark.
        return item.getPersistentDataContainer().has(SOULS_MARKER, PersistentDataType.BOOLEAN);
    }
}
