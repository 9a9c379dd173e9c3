/*
 * Reads private fields of VillagerTrade and EntityPredicate by reflection and rebuilds a
 * VillagerTrade through its declared constructor. Each handle is looked up and made accessible
 * once in a static initializer, so a missing field or constructor throws IllegalStateException
 * when the class initializes rather than at first use.
 */
package sh.miles.falvtp.trader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.trading.TradeCost;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Reflective access to the internals of NMS villager trades and entity predicates.
 * Field types are verified when the class loads.
 */
final class TradeAccess {
    private static final Field WANTS = field(VillagerTrade.class, "wants", TradeCost.class);
    private static final Field ADDITIONAL_WANTS = field(VillagerTrade.class, "additionalWants", Optional.class);
    private static final Field GIVES = field(VillagerTrade.class, "gives", ItemStackTemplate.class);
    private static final Field MAX_USES = field(VillagerTrade.class, "maxUses", Holder.class);
    private static final Field XP = field(VillagerTrade.class, "xp", Holder.class);
    private static final Field REPUTATION_DISCOUNT = field(VillagerTrade.class, "reputationDiscount", Holder.class);
    private static final Field MERCHANT_PREDICATE = field(VillagerTrade.class, "merchantPredicate", Optional.class);
    private static final Field GIVEN_ITEM_MODIFIER = field(VillagerTrade.class, "givenItemModifier", Optional.class);
    private static final Field DOUBLE_TRADE_PRICE_ENCHANTMENTS = field(VillagerTrade.class, "doubleTradePriceEnchantments", Optional.class);
    /**
     * The parameter types must match the declared constructor exactly and in order, and
     * withoutMerchantPredicate passes its arguments in this same order.
     */
    private static final Constructor<VillagerTrade> CONSTRUCTOR = constructor(VillagerTrade.class,
            TradeCost.class, Optional.class, ItemStackTemplate.class, Holder.class, Holder.class,
            Holder.class, Optional.class, Optional.class, Optional.class);

    /**
     * The parts are held in a map, and only its values are exposed.
     */
    private static final Field ENTITY_PREDICATE_PARTS = field(EntityPredicate.class, "parts", Map.class);

    static Optional<Holder<LootItemCondition>> merchantPredicate(final VillagerTrade trade) {
        // Only the raw Optional type was checked, so this cast is unchecked and a different
        // element type would only fail later, where the value is used.
        return (Optional<Holder<LootItemCondition>>) read(MERCHANT_PREDICATE, trade);
    }

    static Collection<?> parts(final EntityPredicate predicate) {
        // Map.values returns a view, so the collection reflects the predicate's own map rather
        // than a copy.
        return ((Map<?, ?>) read(ENTITY_PREDICATE_PARTS, predicate)).values();
    }

    /**
     * Builds a new trade with every field read from the original except the merchant predicate,
     * which is empty; the original trade is left as is, and both trades share the values that were
     * read.
     */
    static VillagerTrade withoutMerchantPredicate(final VillagerTrade trade) {
        try {
            return CONSTRUCTOR.newInstance(
                    read(WANTS, trade),
                    read(ADDITIONAL_WANTS, trade),
                    read(GIVES, trade),
                    read(MAX_USES, trade),
                    read(XP, trade),
                    read(REPUTATION_DISCOUNT, trade),
                    Optional.empty(),
                    read(GIVEN_ITEM_MODIFIER, trade),
                    read(DOUBLE_TRADE_PRICE_ENCHANTMENTS, trade)
            );
        } catch (final ReflectiveOperationException exception) {
            // Failures inside the constructor also arrive as a ReflectiveOperationException and
            // are rethrown unchecked.
            throw new IllegalStateException("Could not copy villager trade", exception);
        }
    }

    private static Object read(final Field field, final Object owner) {
        try {
            return field.get(owner);
        } catch (final IllegalAccessException exception) {
            // Rethrown unchecked so read can be called directly inside expressions such as the
            // constructor arguments.
            throw new IllegalStateException("Could not read " + field, exception);
        }
    }

    private static Field field(final Class<?> owner,
                               final String name,
                               final Class<?> type) {
        try {
            final Field field = owner.getDeclaredField(name);
            // Exact classes are compared, so a subclass of the expected type fails, while changed
            // type arguments on the same class pass.
            if (field.getType() != type)
                throw new IllegalStateException(owner.getName() + "." + name
                        + " is no longer of type, " + type.getName());

            // Done once here, so read and the constructor call need no further access setup.
            field.setAccessible(true);
            return field;
        } catch (final NoSuchFieldException e) {
            throw new IllegalStateException("Missing field " + owner.getName() + "." + name, e);
        }
    }

    private static <T> Constructor<T> constructor(final Class<T> owner,
                                                  final Class<?>... parameterTypes) {
        try {
            final Constructor<T> constructor = owner.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor;
        } catch (final NoSuchMethodException exception) {
            throw new IllegalStateException("Missing constructor on " + owner.getName(), exception);
        }
    }
}
