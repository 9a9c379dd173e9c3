// Stand-in for the Paper server (stubs/): one trade offer, with its uses, demand and special price.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class MerchantRecipe {
    private final ItemStack result;
    private final List<ItemStack> ingredients = new ArrayList<>();
    private int uses;
    private final int maxUses;
    private final boolean experienceReward;
    private final int villagerExperience;
    private final float priceMultiplier;
    private int demand;
    private int specialPrice;
    private final boolean ignoreDiscounts;

    public MerchantRecipe(ItemStack result, int uses, int maxUses, boolean experienceReward, int villagerExperience,
                          float priceMultiplier, int demand, int specialPrice, boolean ignoreDiscounts) {
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.experienceReward = experienceReward;
        this.villagerExperience = villagerExperience;
        this.priceMultiplier = priceMultiplier;
        this.demand = demand;
        this.specialPrice = specialPrice;
        this.ignoreDiscounts = ignoreDiscounts;
    }

    public ItemStack getResult() {
        return result;
    }

    public List<ItemStack> getIngredients() {
        // Returns an unmodifiable list of copies; Paper's list of copies can be changed.
        return ingredients.stream().map(ItemStack::clone).toList();
    }

    public void setIngredients(List<ItemStack> ingredients) {
        this.ingredients.clear();
        ingredients.forEach(this::addIngredient);
    }

    public void addIngredient(ItemStack item) {
        // There is no limit of two ingredients here; Paper's addIngredient throws on a third.
        ingredients.add(item.clone());
    }

    /**
     * The first cost as the game charges it: raised by demand times the price multiplier, then moved
     * by the special price, and kept within one stack.
     */
    public ItemStack getAdjustedIngredient1() {
        // An empty ingredient list throws here, where Paper returns null.
        ItemStack cost = ingredients.getFirst().clone();
        int base = cost.getAmount();
        int raised = Math.max(0, (int) Math.floor(base * demand * priceMultiplier));
        cost.setAmount(Math.clamp(base + raised + specialPrice, 1, cost.getType().getMaxStackSize()));
        return cost;
    }

    public int getUses() {
        return uses;
    }

    public void setUses(int uses) {
        this.uses = uses;
    }

    public int getMaxUses() {
        return maxUses;
    }

    public boolean hasExperienceReward() {
        return experienceReward;
    }

    public int getVillagerExperience() {
        return villagerExperience;
    }

    public float getPriceMultiplier() {
        return priceMultiplier;
    }

    public int getDemand() {
        return demand;
    }

    public void setDemand(int demand) {
        this.demand = demand;
    }

    public int getSpecialPrice() {
        return specialPrice;
    }

    public void setSpecialPrice(int specialPrice) {
        this.specialPrice = specialPrice;
    }

    public boolean shouldIgnoreDiscounts() {
        return ignoreDiscounts;
    }
}
