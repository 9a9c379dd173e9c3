// Stand-in for the Paper server (stubs/): the item a trade gives.
package net.minecraft.world.item;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public record ItemStackTemplate(Material item, int count) {
    public ItemStack create() {
        return new ItemStack(item, count);
    }
}
