package sh.miles.falvtp.trader;

import io.papermc.paper.math.Position;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.entity.schedule.Schedule;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemEntityPropertyCondition;
import net.minecraft.world.phys.Vec3;

import org.bukkit.World;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.block.CraftBiome;
import org.bukkit.craftbukkit.entity.CraftVillager;
import org.bukkit.craftbukkit.inventory.CraftMerchantRecipe;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.MerchantRecipe;

import sh.miles.falvtp.utils.Option;

/**
 * The game's villager rules for traders that have no villager entity: trade rolls from the server's
 * trade sets, the villager type of a biome, the restock day and the work hours.
 */
final class Trades {
    private static final long DAY_TICKS = 24000L;

    private Trades() {
    }

    /**
     * The form a merchant window holds and a purchase event hands back. The window's recipe is then
     * this same object, so it is found among the trader's offers, and uses and prices set on it show
     * in the open window.
     */
    static MerchantRecipe live(final MerchantRecipe recipe) {
        return CraftMerchantRecipe.fromBukkit(recipe);
    }

    /**
     * The villager type that a villager born at the trader's place gets from its biome.
     */
    static Villager.Type naturalType(final Trader trader) {
        return CraftVillager.CraftType.minecraftHolderToBukkit(
                VillagerType.byBiome(CraftBiome.bukkitToMinecraftHolder(trader.biome())));
    }

    /**
     * Appends offers rolled from the profession's trade set for {@code level}, the way the game rolls
     * a villager's trades. An amount of -1 rolls the set's own number of trades.
     *
     * @return {@code true} when any offer was added
     */
    static boolean roll(final Trader trader,
                        final Villager.Type type,
                        final Villager.Profession profession,
                        final int level,
                        final int amount,
                        final List<MerchantRecipe> offers) {
        final ServerLevel world = handle(trader.world());
        final ResourceKey<TradeSet> key = CraftVillager.CraftProfession.bukkitToMinecraft(profession).getTrades(level);
        // Professions without trades, such as a nitwit, and levels without a set roll nothing.
        final Optional<TradeSet> found = key == null
                ? Optional.empty()
                : world.registryAccess().lookupOrThrow(Registries.TRADE_SET).getOptional(key);
        if (found.isEmpty()) return false;

        final TradeSet set = found.get();
        final Position center = trader.pos().toCenter();
        final LootContext context = new LootContext.Builder(new LootParams.Builder(world)
                .withParameter(LootContextParams.ORIGIN, new Vec3(center.x(), center.y(), center.z()))
                .create(LootContextParamSets.VILLAGER_TRADE))
                .create(set.randomSequence());
        final int count = amount != -1 ? amount : set.calculateNumberOfTrades(context);

        // The loot context has no villager entity, so the pool holds only the trades this trader may
        // get, each judged against its type beforehand.
        final VillagerType villagerType = CraftVillager.CraftType.bukkitToMinecraft(type);
        final List<VillagerTrade> pool = new ArrayList<>();
        for (final Holder<VillagerTrade> trade : set.getTrades()) {
            forType(trade.value(), villagerType).ifSome(pool::add);
        }

        int added = 0;
        while (added < count && !pool.isEmpty()) {
            final int index = context.getRandom().nextInt(pool.size());
            final MerchantOffer offer = pool.get(index).getOffer(context);
            // Without duplicates a drawn trade leaves the pool. One that gives no offer leaves it in
            // either case, so the draw always ends.
            if (!set.allowDuplicates() || offer == null) {
                pool.remove(index);
            }
            if (offer != null) {
                offers.add(live(offer.asBukkit()));
                added++;
            }
        }
        return added > 0;
    }

    /**
     * The trade as a trader of {@code type} may roll it: unchanged without a merchant predicate, copied
     * without one that asks only for this villager type, and none when it asks anything else.
     */
    private static Option<VillagerTrade> forType(final VillagerTrade trade, final VillagerType type) {
        final Optional<Holder<LootItemCondition>> predicate = TradeAccess.merchantPredicate(trade);
        if (predicate.isEmpty()) return Option.some(trade);

        if (predicate.get().value() instanceof LootItemEntityPropertyCondition(Optional<EntityPredicate> entity)
                && entity.isPresent()
                && TradeAccess.parts(entity.get()).stream().allMatch(part -> isType(part, type))) {
            return Option.some(TradeAccess.withoutMerchantPredicate(trade));
        }
        return Option.none();
    }

    private static boolean isType(final Object part, final VillagerType type) {
        return part instanceof TypedDataComponent<?>(var component, Holder<?>(var value))
                && component == DataComponents.VILLAGER_VARIANT
                && type.equals(value);
    }

    /**
     * The day number on the overworld's clock, which counts on across days.
     */
    static long overworldDay(final World world) {
        return handle(world).getServer().overworld().getDayTime() / DAY_TICKS;
    }

    /**
     * Whether the game's villager schedule has its villagers at work at the trader's world.
     */
    static boolean isWorkTime(final Trader trader) {
        final long dayTime = handle(trader.world()).getDayTime() % DAY_TICKS;
        return Schedule.VILLAGER_DEFAULT.getActivityAt((int) dayTime) == Activity.WORK;
    }

    private static ServerLevel handle(final World world) {
        return ((CraftWorld) world).getHandle();
    }
}
