// Stand-in for the Paper server (stubs/): an item a trade asks for.
package net.minecraft.world.item.trading;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public record TradeCost(Material item, int count) {
    public ItemStack create() {
        return new ItemStack(item, count);
    }
}
