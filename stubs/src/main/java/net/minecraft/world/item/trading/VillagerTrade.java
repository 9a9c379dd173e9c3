// Stand-in for the Paper server (stubs/): one trade of a trade set, and the offer it makes.
package net.minecraft.world.item.trading;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

import org.bukkit.craftbukkit.inventory.CraftMerchantRecipe;
import org.jspecify.annotations.Nullable;

/**
 * getOffer reads neither the item modifier nor the enchantment field, and each offer starts with
 * no uses, demand or special price; the game's trade also applies its item modifier to the given
 * item.
 */
public class VillagerTrade {
    private final TradeCost wants;
    private final Optional<TradeCost> additionalWants;
    private final ItemStackTemplate gives;
    private final Holder<Integer> maxUses;
    private final Holder<Integer> xp;
    private final Holder<Float> reputationDiscount;
    private final Optional<Holder<LootItemCondition>> merchantPredicate;
    /** The stand-in's trades modify no item and price no enchantment; these stay empty. */
    private final Optional<Object> givenItemModifier;
    private final Optional<Object> doubleTradePriceEnchantments;

    public VillagerTrade(TradeCost wants, Optional<TradeCost> additionalWants, ItemStackTemplate gives,
                         Holder<Integer> maxUses, Holder<Integer> xp, Holder<Float> reputationDiscount,
                         Optional<Holder<LootItemCondition>> merchantPredicate, Optional<Object> givenItemModifier,
                         Optional<Object> doubleTradePriceEnchantments) {
        this.wants = wants;
        this.additionalWants = additionalWants;
        this.gives = gives;
        this.maxUses = maxUses;
        this.xp = xp;
        this.reputationDiscount = reputationDiscount;
        this.merchantPredicate = merchantPredicate;
        this.givenItemModifier = givenItemModifier;
        this.doubleTradePriceEnchantments = doubleTradePriceEnchantments;
    }

    /** The offer, or null when the merchant predicate fails in this context. */
    public @Nullable MerchantOffer getOffer(LootContext context) {
        if (merchantPredicate.isPresent() && !merchantPredicate.get().value().test(context)) {
            return null;
        }
        CraftMerchantRecipe recipe = new CraftMerchantRecipe(gives.create(), 0, maxUses.value(), true, xp.value(),
                reputationDiscount.value(), 0, 0, false);
        recipe.addIngredient(wants.create());
        additionalWants.ifPresent(cost -> recipe.addIngredient(cost.create()));
        return recipe.toMinecraft();
    }
}
