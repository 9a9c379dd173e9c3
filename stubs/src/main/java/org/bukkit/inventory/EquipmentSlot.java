// Stand-in for the Paper server (stubs/): the hands a player acts with.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND,
    OFF_HAND
}
