/*
 * Converts a MerchantRecipe to and from a persistent data container. Item stacks are stored as
 * serialized bytes and the numeric and boolean fields as typed entries. Reading is lenient: any
 * missing field other than the result falls back to zero or false, and ingredients are attached
 * after construction only when stored. Because the constructor is private, INSTANCE is the only
 * object of this class.
 */
package sh.miles.falvtp.utils;

import io.papermc.paper.persistence.PersistentDataContainerView;

import java.util.Arrays;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Stores each MerchantRecipe field under its own falvtp key. write stores all of them, but
 * tryRead needs only the result.
 */
public final class MerchantRecipeCodec implements WorldCodec<MerchantRecipe> {
    /**
     * Shared instance; the codec keeps no per-use state.
     */
    public static final MerchantRecipeCodec INSTANCE = new MerchantRecipeCodec();

    /**
     * All keys use the falvtp namespace. Renaming any of them makes previously written data
     * unreadable under that name.
     */
    private static final NamespacedKey RESULT = NamespacedKey.fromString("falvtp:result");
    private static final NamespacedKey INGREDIENTS = NamespacedKey.fromString("falvtp:ingredients");
    private static final NamespacedKey USES = NamespacedKey.fromString("falvtp:uses");
    private static final NamespacedKey MAX_USES = NamespacedKey.fromString("falvtp:max_uses");
    private static final NamespacedKey EXPERIENCE_REWARD = NamespacedKey.fromString("falvtp:experience_reward");
    private static final NamespacedKey VILLAGER_EXPERIENCE = NamespacedKey.fromString("falvtp:villager_experience");
    private static final NamespacedKey PRICE_MULTIPLIER = NamespacedKey.fromString("falvtp:price_multiplier");
    private static final NamespacedKey DEMAND = NamespacedKey.fromString("falvtp:demand");
    private static final NamespacedKey SPECIAL_PRICE = NamespacedKey.fromString("falvtp:special_price");
    private static final NamespacedKey IGNORE_DISCOUNTS = NamespacedKey.fromString("falvtp:ignore_discounts");

    private MerchantRecipeCodec() {
    }

    @Override
    public Option<MerchantRecipe> tryRead(final PersistentDataContainerView host) {
        final byte[] resultBytes = host.get(RESULT, PersistentDataType.BYTE_ARRAY);
        // Without a result there is no recipe to build, so the container is treated as holding
        // none.
        if (resultBytes == null) {
            return Option.none();
        }

        // The arguments follow MerchantRecipe's full constructor order: result, uses, maxUses,
        // experienceReward, villagerExperience, priceMultiplier, demand, specialPrice,
        // ignoreDiscounts. For example, a container holding only a result yields 0 uses, 0 max
        // uses and no experience reward.
        final MerchantRecipe recipe = new MerchantRecipe(
                ItemStack.deserializeBytes(resultBytes),
                host.getOrDefault(USES, PersistentDataType.INTEGER, 0),
                host.getOrDefault(MAX_USES, PersistentDataType.INTEGER, 0),
                host.getOrDefault(EXPERIENCE_REWARD, PersistentDataType.BOOLEAN, false),
                host.getOrDefault(VILLAGER_EXPERIENCE, PersistentDataType.INTEGER, 0),
                host.getOrDefault(PRICE_MULTIPLIER, PersistentDataType.FLOAT, 0F),
                host.getOrDefault(DEMAND, PersistentDataType.INTEGER, 0),
                host.getOrDefault(SPECIAL_PRICE, PersistentDataType.INTEGER, 0),
                host.getOrDefault(IGNORE_DISCOUNTS, PersistentDataType.BOOLEAN, false)
        );

        final byte[] ingredientBytes = host.get(INGREDIENTS, PersistentDataType.BYTE_ARRAY);
        // When this key is absent, the recipe keeps the empty ingredient list it was constructed
        // with.
        if (ingredientBytes != null) {
            recipe.setIngredients(Arrays.asList(ItemStack.deserializeItemsFromBytes(ingredientBytes)));
        }
        return Option.some(recipe);
    }

    @Override
    public void write(final MerchantRecipe obj, final PersistentDataContainer host) {
        host.set(RESULT, PersistentDataType.BYTE_ARRAY, obj.getResult().serializeAsBytes());
        // The whole ingredient list is stored as one byte array, which tryRead decodes with
        // deserializeItemsFromBytes.
        host.set(INGREDIENTS, PersistentDataType.BYTE_ARRAY, ItemStack.serializeItemsAsBytes(obj.getIngredients()));
        // Each scalar is written unconditionally, so a round trip restores the stored values
        // rather than tryRead's defaults.
        host.set(USES, PersistentDataType.INTEGER, obj.getUses());
        host.set(MAX_USES, PersistentDataType.INTEGER, obj.getMaxUses());
        host.set(EXPERIENCE_REWARD, PersistentDataType.BOOLEAN, obj.hasExperienceReward());
        host.set(VILLAGER_EXPERIENCE, PersistentDataType.INTEGER, obj.getVillagerExperience());
        host.set(PRICE_MULTIPLIER, PersistentDataType.FLOAT, obj.getPriceMultiplier());
        host.set(DEMAND, PersistentDataType.INTEGER, obj.getDemand());
        host.set(SPECIAL_PRICE, PersistentDataType.INTEGER, obj.getSpecialPrice());
        host.set(IGNORE_DISCOUNTS, PersistentDataType.BOOLEAN, obj.shouldIgnoreDiscounts());
    }
}
