// Stand-in for the Paper server (stubs/): an item stack dropped in the world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack item;

    public Item(Location location, ItemStack item) {
        super("item", location);
        this.item = item;
    }

    public ItemStack getItemStack() {
        return item;
    }
}
