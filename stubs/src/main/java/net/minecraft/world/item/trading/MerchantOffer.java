// Stand-in for the Paper server (stubs/): the server side of an offer; its Bukkit side holds the values.
package net.minecraft.world.item.trading;

import org.bukkit.craftbukkit.inventory.CraftMerchantRecipe;

public final class MerchantOffer {
    private final CraftMerchantRecipe bukkit;

    public MerchantOffer(CraftMerchantRecipe bukkit) {
        this.bukkit = bukkit;
    }

    public CraftMerchantRecipe asBukkit() {
        return bukkit;
    }
}
