/*
 * Keeps a villager-style merchant's state apart from any entity: its type, profession, level,
 * experience, offers and restock bookkeeping. Trades.roll adds offers when the trader is created,
 * on each level-up and after a profession change, and recordTrade counts uses and experience,
 * which can raise the level. Restocking runs through shouldRestock and restock, timed by world
 * game time and the overworld day from Trades. Between startTrading and stopTrading, the attached
 * customer's PriceControl adjustment is written into each offer's special price. Mutators set a
 * dirty flag that markSaved clears, and Snapshot with its CODEC carries the persistent fields.
 */
package sh.miles.falvtp.trader;

import com.google.common.base.Preconditions;

import io.papermc.paper.persistence.PersistentDataContainerView;
import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jspecify.annotations.Nullable;

import sh.miles.falvtp.utils.MerchantRecipeCodec;
import sh.miles.falvtp.utils.Option;
import sh.miles.falvtp.utils.WorldCodec;

public final class FalvtpTrader {
    public static final int MIN_LEVEL = 1;
    public static final int MAX_LEVEL = 5;

    /**
     * A new restock day starts once the game time passes the last restock by more than this many
     * ticks.
     */
    private static final long HALF_DAY_TICKS = 12000L;

    private Villager.Type type;
    private Villager.Profession profession;
    private int level;
    private int experience;

    private final List<MerchantRecipe> offers;
    private long lastRestockGameTime;
    private int restocksToday;
    /**
     * Not part of Snapshot, so it is 0 after restore, and shouldRestock skips the day-change test
     * until one call has recorded a day.
     */
    private long lastRestockCheckDay;

    /**
     * Not persisted, so restored traders use this default until setPriceControl is called.
     */
    private PriceControl priceControl = PriceControl.HERO_OF_VILLAGE;

    /**
     * Set only between startTrading and stopTrading; reprice applies a discount only while it is
     * non-null.
     */
    private @Nullable Player customer;
    private @Nullable Runnable offersChanged;
    /**
     * Set by most state changes and cleared only by markSaved; edits made through the list from
     * offers() do not set it.
     */
    private boolean dirty;

    private FalvtpTrader(final Villager.Type villagerType,
                         final Villager.Profession profession,
                         final int level,
                         final List<MerchantRecipe> offers) {
        this.type = villagerType;
        this.profession = profession;
        this.level = level;
        // The list is kept, not copied, so the caller hands over ownership; create passes a fresh
        // list and restore passes a copy.
        this.offers = offers;
        // Each offer is replaced in place with Trades.live's result before the trader is used.
        this.offers.replaceAll(Trades::live);
    }

    public static FalvtpTrader create(final Trader trader, final Villager.Profession profession) {
        return create(trader, Trades.naturalType(trader), profession);
    }

    public static FalvtpTrader create(final Trader trader, final Villager.Type type, final Villager.Profession profession) {
        final FalvtpTrader villager = new FalvtpTrader(type, profession, MIN_LEVEL, new ArrayList<>());
        // An amount of -1, which addTrades rejects, is used only by the internal rolls on
        // creation, level-up and profession change; Trades.roll decides what it means.
        villager.rollTrades(trader, -1);
        return villager;
    }

    public static FalvtpTrader restore(final Snapshot snapshot) {
        // Only the level is checked here; experience, restock time and restock count are taken as
        // given.
        Preconditions.checkArgument(snapshot.level() >= MIN_LEVEL && snapshot.level() <= MAX_LEVEL,
                "Level out of range: %s", snapshot.level());
        // The snapshot's offers are copied, so the restored trader never shares recipe objects
        // with the snapshot.
        final FalvtpTrader villager = new FalvtpTrader(
                snapshot.type(),
                snapshot.profession(),
                snapshot.level(),
                copy(snapshot.offers())
        );
        villager.experience = snapshot.experience();
        villager.lastRestockGameTime = snapshot.lastRestockGameTime();
        villager.restocksToday = snapshot.restocksToday();
        return villager;
    }

    public Snapshot snapshot() {
        // Offers are copied into new MerchantRecipe objects, so later changes to uses, demand or
        // price on this trader leave the snapshot unchanged.
        return new Snapshot(this.type, this.profession, this.level, this.experience,
                copy(this.offers), this.lastRestockGameTime, this.restocksToday);
    }

    public List<MerchantRecipe> offers() {
        // The live list is returned; edits made through it are neither repriced nor marked dirty.
        return this.offers;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void markDirty() {
        this.dirty = true;
    }

    public void markSaved() {
        this.dirty = false;
    }

    public boolean addTrades(final Trader trader, final int amount) {
        Preconditions.checkArgument(amount > 0, "Number of trades must be positive");
        return this.rollTrades(trader, amount);
    }

    private boolean rollTrades(final Trader trader, final int amount) {
        // Trades.roll's result is passed back as is, but the trader is marked dirty and repriced
        // whatever it returns, and any attached offersChanged callback runs.
        final boolean rolled = Trades.roll(trader, this.type, this.profession, this.level, amount, this.offers);
        this.dirty = true;
        this.refreshSpecialPrices();
        return rolled;
    }

    public TradeResult recordTrade(final Trader trader,
                                   final MerchantRecipe offer,
                                   final TradeRules rules) {
        return this.recordTrade(trader, offer, rules, true, true);
    }

    /**
     * Records a trade, optionally counting a use of the offer and rewarding experience,
     * which may level the trader up.
     */
    public TradeResult recordTrade(final Trader trader,
                                   final MerchantRecipe offer,
                                   final TradeRules rules,
                                   final boolean increaseUses,
                                   final boolean rewardExperience) {
        if (increaseUses) {
            offer.setUses(offer.getUses() + 1);
            this.dirty = true;
        }
        // With rewardExperience false a use may still be counted, but experience and level are
        // untouched and NONE is returned.
        if (!rewardExperience) return TradeResult.NONE;

        // nextInt needs a positive bound, so a spread of 0 gives exactly orbBase; with VANILLA
        // rules the result is 3 plus 0 to 3, so 3 to 6.
        int orbExperience = rules.orbBase()
                + (rules.orbSpread() > 0 ? ThreadLocalRandom.current().nextInt(rules.orbSpread()) : 0);
        // Experience is a running total that is never reset on level-up, so the TradeRules
        // thresholds are totals.
        this.experience += offer.getVillagerExperience();
        this.dirty = true;

        // Checked once, so a trade raises at most one level even past several thresholds; with
        // VANILLA, level 1 and 0 experience, an offer worth 80 reaches level 2, and the next trade
        // finds 80 >= 70 and reaches level 3.
        final boolean levelledUp = this.canLevelUpFromExperience(rules);
        if (levelledUp) {
            this.levelUp(trader);
            // With VANILLA rules a trade that levels up yields 8 to 11 orb experience.
            orbExperience += rules.levelUpOrbBonus();
        }
        // Orb experience is 0 unless both the rules and the offer allow orbs, yet a level-up is
        // still reported.
        return new TradeResult(rules.experienceOrbs() && offer.hasExperienceReward() ? orbExperience : 0, levelledUp);
    }

    /**
     * Raises the level by {@code amount}, capped at {@link #MAX_LEVEL}, rolling the trades
     * of each new level.
     *
     * @return {@code true} when the villager reached a new level
     */
    public boolean increaseLevel(final Trader trader, final int amount) {
        Preconditions.checkArgument(amount > 0, "Level increase must be positive");
        // The sum is widened to long so a huge amount cannot overflow before clamping; level 4
        // plus 3 gives 7, clamped to 5, and at level 5 the target stays 5 and false is returned.
        final int target = Math.clamp((long) this.level + amount, MIN_LEVEL, MAX_LEVEL);
        final boolean changed = target != this.level;
        // Each step goes through levelUp, so the trades of every level passed are rolled in turn;
        // experience is left unchanged.
        while (this.level < target) {
            this.levelUp(trader);
        }
        return changed;
    }

    private boolean canLevelUpFromExperience(final TradeRules rules) {
        // At MAX_LEVEL this is false without reading the table, whose entries cover levels 1 to 4
        // only.
        return this.level < MAX_LEVEL && this.experience >= rules.experienceToLevelUp(this.level);
    }

    private void levelUp(final Trader trader) {
        this.level++;
        // Rolling after the increment gives Trades.roll the new level.
        this.rollTrades(trader, -1);
    }

    public int level() {
        return this.level;
    }

    public int experience() {
        return this.experience;
    }

    /**
     * Does not check for a level-up; that happens only on the next trade that rewards experience.
     */
    public void setExperience(final int experience) {
        Preconditions.checkArgument(experience >= 0, "Experience cannot be negative");
        this.experience = experience;
        this.dirty = true;
    }

    public Villager.Type type() {
        return this.type;
    }

    /**
     * Unlike setProfession, this keeps the current offers and does not reprice.
     */
    public void setType(final Villager.Type type) {
        this.type = Preconditions.checkNotNull(type, "type");
        this.dirty = true;
    }

    public Villager.Profession profession() {
        return this.profession;
    }

    public void setProfession(final Trader trader, final Villager.Profession profession) {
        Preconditions.checkNotNull(profession, "profession");
        // The same profession is a no-op, so existing offers survive and the trader is not marked
        // dirty.
        if (profession.equals(this.profession)) return;

        this.profession = profession;
        // Old offers are dropped before rolling so the new profession starts with only its own
        // trades.
        this.offers.clear();
        this.rollTrades(trader, -1);
    }

    /**
     * Returns whether a restock is allowed and needed. Starts a new restock day first
     * when one has begun since the last check.
     */
    public boolean shouldRestock(final World world, final TradeRules rules) {
        final long gameTime = world.getGameTime();
        final long currentDay = Trades.overworldDay(world);
        // && binds tighter than ||, so a new day starts when more than half a day of ticks has
        // passed since the last restock, or, once a day has been recorded, when the overworld day
        // has moved on; with the last restock at 1000, game time 13001 exceeds 13000 and starts a
        // new day.
        final boolean newDay = gameTime > this.lastRestockGameTime + HALF_DAY_TICKS
                || this.lastRestockCheckDay > 0L
                && currentDay > this.lastRestockCheckDay;

        // Recorded on every call, so the day comparison measures against the previous call, not
        // the previous restock.
        this.lastRestockCheckDay = currentDay;
        if (newDay) {
            // Resetting the time restarts the half-day window, and the cooldown in
            // isRestockAllowed is then skipped because restocksToday becomes 0.
            this.lastRestockGameTime = gameTime;
            this.startNewRestockDay(rules);
            this.dirty = true;
        }
        // A restock needs both room in today's quota and at least one offer with uses.
        return this.isRestockAllowed(gameTime, rules) && this.needsRestock();
    }

    /** Performs the resupply without checking {@link #shouldRestock} */
    public void restock(final World world) {
        // Demand is computed from the current uses, so it must run before resetUses sets them to
        // 0.
        this.updateDemand();
        this.resetUses();
        this.refreshSpecialPrices();
        this.lastRestockGameTime = world.getGameTime();
        // The count rises even past maxRestocksPerDay, since this method does not check the quota.
        this.restocksToday++;
        this.dirty = true;
    }

    public boolean tryRestock(final World world, final TradeRules rules) {
        if (!this.shouldRestock(world, rules)) return false;

        this.restock(world);
        return true;
    }

    public int restocksToday() {
        return this.restocksToday;
    }

    private boolean isRestockAllowed(final long gameTime, final TradeRules rules) {
        // The first restock of a day ignores the cooldown, and later ones need more than
        // restockCooldownTicks since the last; with VANILLA, after a restock at tick 5000 the
        // second needs a game time above 7400, and a third is refused.
        return this.restocksToday < rules.maxRestocksPerDay()
                && (this.restocksToday == 0
                || gameTime > this.lastRestockGameTime + rules.restockCooldownTicks());
    }

    private boolean needsRestock() {
        for (final MerchantRecipe offer : this.offers) {
            if (offer.getUses() > 0) return true;
        }
        return false;
    }

    private void startNewRestockDay(final TradeRules rules) {
        // With VANILLA and no restock the previous day this is 2; at zero or less, uses are kept
        // and no demand update runs.
        final int missedRestocks = rules.maxRestocksPerDay() - this.restocksToday;
        if (missedRestocks > 0) {
            // Uses are reset before the demand loop, so each missed restock's update sees 0 uses
            // and lowers demand by the offer's max uses.
            this.resetUses();
        }
        // Apply the demand effect of each restock missed during the previous day.
        for (int i = 0; i < missedRestocks; i++) this.updateDemand();
        // Prices are refreshed after the demand changes, and the callback runs if one is attached.
        this.refreshSpecialPrices();
        // Cleared last, after missedRestocks has been read from it.
        this.restocksToday = 0;
    }

    private void resetUses() {
        for (final MerchantRecipe offer : this.offers) offer.setUses(0);
    }

    private void updateDemand() {
        for (final MerchantRecipe offer : this.offers) {
            final int uses = offer.getUses();
            // The change is 2 × uses − maxUses: with max uses 12, 12 uses add 12, 6 uses add 0 and
            // 0 uses subtract 12; no bound is applied here.
            offer.setDemand(offer.getDemand() + uses - (offer.getMaxUses() - uses));
        }
    }

    /**
     * Applies customer-specific modifiers while a merchant inventory is open.
     */
    public void startTrading(final Player customer, final Runnable offersChanged) {
        // Only one customer at a time; a second call before stopTrading throws
        // IllegalStateException.
        Preconditions.checkState(this.customer == null, "Already trading with %s", this.customer);
        this.customer = Preconditions.checkNotNull(customer, "customer");
        // Prices are set before the callback is stored, so the callback does not run for this
        // first pricing.
        this.reprice();
        this.offersChanged = Preconditions.checkNotNull(offersChanged, "offersChanged");
    }

    public void stopTrading() {
        // Clearing the customer first lets reprice set every special price back to 0.
        this.customer = null;
        this.offersChanged = null;
        this.reprice();
    }

    public @Nullable Player customer() {
        return this.customer;
    }

    public void setPriceControl(final PriceControl priceControl) {
        this.priceControl = Preconditions.checkNotNull(priceControl, "priceControl");
        // Also runs the offersChanged callback when a customer is attached; it does not mark the
        // trader dirty.
        this.refreshSpecialPrices();
    }

    private void refreshSpecialPrices() {
        this.reprice();
        if (this.offersChanged != null) this.offersChanged.run();
    }

    private void reprice() {
        this.offers.replaceAll(Trades::live);
        for (final MerchantRecipe offer : this.offers) {
            // The adjustment is 0 with no customer or when the offer ignores discounts; otherwise
            // it is the PriceControl's value, negative for a discount.
            final int adjustment = this.customer == null || offer.shouldIgnoreDiscounts()
                    ? 0
                    : this.priceControl.adjustment(this.customer, offer);
            offer.setSpecialPrice(adjustment);
        }
    }

    private static List<MerchantRecipe> copy(final List<MerchantRecipe> offers) {
        final List<MerchantRecipe> copies = new ArrayList<>(offers.size());
        for (final MerchantRecipe offer : offers) {
            // Every field the constructor accepts is carried over; ingredients are set separately
            // afterwards.
            final MerchantRecipe copy = new MerchantRecipe(
                    offer.getResult(),
                    offer.getUses(),
                    offer.getMaxUses(),
                    offer.hasExperienceReward(),
                    offer.getVillagerExperience(),
                    offer.getPriceMultiplier(),
                    offer.getDemand(),
                    offer.getSpecialPrice(),
                    offer.shouldIgnoreDiscounts()
            );
            copy.setIngredients(offer.getIngredients());
            copies.add(copy);
        }
        return copies;
    }

    public record TradeResult(int orbExperience, boolean levelledUp) {
        /**
         * Returned when experience is not rewarded.
         */
        static final TradeResult NONE = new TradeResult(0, false);
    }

    /**
     * Holds the persisted fields only; the restock check day, price control and customer are not
     * included.
     */
    public record Snapshot(Villager.Type type,
                           Villager.Profession profession,
                           int level,
                           int experience,
                           List<MerchantRecipe> offers,
                           long lastRestockGameTime,
                           int restocksToday) {
        public static final WorldCodec<Snapshot> CODEC = new SnapshotCodec();
    }

    /**
     * Stores each Snapshot field under its own falvtp key, with type and profession as registry
     * key strings and offers as a list of nested containers written by MerchantRecipeCodec.
     */
    private static class SnapshotCodec implements WorldCodec<Snapshot> {
        private static final NamespacedKey VILLAGER_TYPE = NamespacedKey.fromString("falvtp:villager_type");
        private static final NamespacedKey PROFESSION = NamespacedKey.fromString("falvtp:profession");
        private static final NamespacedKey LEVEL = NamespacedKey.fromString("falvtp:level");
        private static final NamespacedKey EXPERIENCE = NamespacedKey.fromString("falvtp:experience");
        private static final NamespacedKey OFFERS = NamespacedKey.fromString("falvtp:offers");
        private static final NamespacedKey LAST_RESTOCK_GAME_TIME = NamespacedKey.fromString("falvtp:last_restock_game_time");
        private static final NamespacedKey RESTOCKS_TODAY = NamespacedKey.fromString("falvtp:restocks_today");


        @Override
        public Option<Snapshot> tryRead(final PersistentDataContainerView host) {
            // A missing, unparseable or unregistered type or profession makes the whole read
            // return none.
            if (!(registryValue(host, VILLAGER_TYPE, RegistryKey.VILLAGER_TYPE) instanceof Option.Some(Villager.Type type))
                    || !(registryValue(host, PROFESSION, RegistryKey.VILLAGER_PROFESSION) instanceof Option.Some(Villager.Profession profession))) {
                return Option.none();
            }

            // Missing offers read as an empty list.
            final List<PersistentDataContainer> offerContainers = host.getOrDefault(
                    OFFERS,
                    PersistentDataType.LIST.dataContainers(),
                    List.of()
            );

            final List<MerchantRecipe> offers = new ArrayList<>(offerContainers.size());
            for (final PersistentDataContainer offerContainer : offerContainers)
                offers.add(MerchantRecipeCodec.INSTANCE.read(offerContainer));

            // A missing level reads as MIN_LEVEL, and one out of range yields none instead of
            // letting restore throw.
            final int level = host.getOrDefault(LEVEL, PersistentDataType.INTEGER, MIN_LEVEL);
            if (level < MIN_LEVEL || level > MAX_LEVEL) return Option.none();

            // Missing experience, restock time and restock count default to 0.
            return Option.some(new Snapshot(
                    type,
                    profession,
                    level,
                    host.getOrDefault(EXPERIENCE, PersistentDataType.INTEGER, 0),
                    offers,
                    host.getOrDefault(LAST_RESTOCK_GAME_TIME, PersistentDataType.LONG, 0L),
                    host.getOrDefault(RESTOCKS_TODAY, PersistentDataType.INTEGER, 0)
            ));
        }

        @Override
        public void write(final Snapshot obj, final PersistentDataContainer host) {
            // The host's adapter context creates the nested containers that hold each offer.
            final PersistentDataAdapterContext context = host.getAdapterContext();
            final List<PersistentDataContainer> offerContainers = new ArrayList<>(obj.offers().size());

            for (final MerchantRecipe offer : obj.offers()) {
                final PersistentDataContainer offerContainer = context.newPersistentDataContainer();
                MerchantRecipeCodec.INSTANCE.write(offer, offerContainer);
                offerContainers.add(offerContainer);
            }

            host.set(VILLAGER_TYPE, PersistentDataType.STRING, obj.type().key().asString());
            host.set(PROFESSION, PersistentDataType.STRING, obj.profession().key().asString());
            host.set(LEVEL, PersistentDataType.INTEGER, obj.level());
            host.set(EXPERIENCE, PersistentDataType.INTEGER, obj.experience());
            host.set(OFFERS, PersistentDataType.LIST.dataContainers(), offerContainers);
            host.set(LAST_RESTOCK_GAME_TIME, PersistentDataType.LONG, obj.lastRestockGameTime());
            host.set(RESTOCKS_TODAY, PersistentDataType.INTEGER, obj.restocksToday());
        }

        /**
         * Returns none when the key is absent, its string is not a valid namespaced key, or the
         * registry has no entry for it.
         */
        private static <T extends Keyed> Option<T> registryValue(final PersistentDataContainerView host,
                                                                final NamespacedKey key,
                                                                final RegistryKey<T> registry) {
            final String id = host.get(key, PersistentDataType.STRING);
            final NamespacedKey valueKey = id == null ? null : NamespacedKey.fromString(id);
            if (valueKey == null) return Option.none();

            return Option.ofNullable(RegistryAccess.registryAccess().getRegistry(registry).get(valueKey));
        }
    }
}
