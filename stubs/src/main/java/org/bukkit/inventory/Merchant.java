// Stand-in for the Paper server (stubs/): the offers of one trading window and who trades in it.
package org.bukkit.inventory;

import java.util.List;

import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.bukkit.craftbukkit.inventory.CraftMerchantRecipe;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Villager;
import org.jspecify.annotations.Nullable;

public class Merchant {
    private final @Nullable Villager villager;
    private final MerchantOffers offers = new MerchantOffers();
    private @Nullable HumanEntity trader;

    /** A villager's own merchant, or with null one that a plugin made. */
    public Merchant(@Nullable Villager villager) {
        this.villager = villager;
    }

    public @Nullable Villager villager() {
        return villager;
    }

    /** The offers as the window holds them: a recipe that is not live yet is copied into a live one. */
    public void setRecipes(List<MerchantRecipe> recipes) {
        offers.clear();
        recipes.forEach(recipe -> offers.add(CraftMerchantRecipe.fromBukkit(recipe).toMinecraft()));
    }

    public List<MerchantRecipe> getRecipes() {
        return offers.stream().map(MerchantOffer::asBukkit).map(MerchantRecipe.class::cast).toList();
    }

    public MerchantOffers offers() {
        return offers;
    }

    public @Nullable HumanEntity getTrader() {
        return trader;
    }

    public void setTrader(@Nullable HumanEntity trader) {
        this.trader = trader;
    }
}
