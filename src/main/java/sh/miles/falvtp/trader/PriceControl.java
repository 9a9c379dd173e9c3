/*
 * Computes a per-customer price adjustment that FalvtpTrader writes as the special price: NONE
 * gives 0, HERO_OF_VILLAGE gives a discount scaled by the effect, and and sums two controls.
 */
package sh.miles.falvtp.trader;

import org.bukkit.entity.Player;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface PriceControl {
    PriceControl NONE = (customer, offer) -> 0;

    PriceControl HERO_OF_VILLAGE = (customer, offer) -> {
        final PotionEffect hero = customer.getPotionEffect(PotionEffectType.HERO_OF_THE_VILLAGE);
        if (hero == null) return 0;

        // With amplifier 0 and a first ingredient of 10, floor(3.0) = 3 gives -3; a first
        // ingredient of 1 still gives -1.
        final double discount = 0.3F + 0.0625F * hero.getAmplifier();
        final int reduction = (int) Math.floor(discount * offer.getIngredients().getFirst().getAmount());
        return -Math.max(reduction, 1);
    };

    int adjustment(Player customer, MerchantRecipe offer);

    default PriceControl and(final PriceControl other) {
        return (customer, offer) -> this.adjustment(customer, offer)
                + other.adjustment(customer, offer);
    }
}
