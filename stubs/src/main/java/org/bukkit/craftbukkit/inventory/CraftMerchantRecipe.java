// Stand-in for the Paper server (stubs/): an offer in its live form: the one object a merchant window and a purchase event hand back.
package org.bukkit.craftbukkit.inventory;

import net.minecraft.world.item.trading.MerchantOffer;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;

public class CraftMerchantRecipe extends MerchantRecipe {
    private final MerchantOffer handle = new MerchantOffer(this);

    public CraftMerchantRecipe(ItemStack result, int uses, int maxUses, boolean experienceReward, int experience,
                               float priceMultiplier, int demand, int specialPrice, boolean ignoreDiscounts) {
        super(result, uses, maxUses, experienceReward, experience, priceMultiplier, demand, specialPrice, ignoreDiscounts);
    }

    /** A live recipe is itself; any other is copied into a new live one. */
    public static CraftMerchantRecipe fromBukkit(MerchantRecipe recipe) {
        if (recipe instanceof CraftMerchantRecipe live) {
            return live;
        }
        CraftMerchantRecipe live = new CraftMerchantRecipe(recipe.getResult(), recipe.getUses(), recipe.getMaxUses(),
                recipe.hasExperienceReward(), recipe.getVillagerExperience(), recipe.getPriceMultiplier(),
                recipe.getDemand(), recipe.getSpecialPrice(), recipe.shouldIgnoreDiscounts());
        live.setIngredients(recipe.getIngredients());
        return live;
    }

    public MerchantOffer toMinecraft() {
        return handle;
    }

    /** What the window shows of the offer: costs with the special price, result, uses. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(getIngredients().getFirst().toString());
        if (getSpecialPrice() != 0) {
            out.append(" (special ").append(getSpecialPrice()).append(')');
        }
        getIngredients().stream().skip(1).forEach(cost -> out.append(" + ").append(cost));
        return out.append(" -> ").append(getResult()).append(", ").append(getUses()).append('/').append(getMaxUses())
                .append(" uses").toString();
    }
}
