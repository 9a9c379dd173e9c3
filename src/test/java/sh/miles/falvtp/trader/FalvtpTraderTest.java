/*
 * Checks a librarian trader at 3 64 3 in a fresh world: restock limits and timing, experience and
 * level-ups from trades, profession changes, the dirty flag used for saving, the
 * hero-of-the-village discount, and the codecs for one offer and a whole trader. JUnit makes a new
 * instance for each test, so every test gets its own server, world and trader through the field
 * initialisers. The paper offer is looked up once among the trader's starting offers, and tests
 * change that offer object directly to see how the trader reacts.
 */
package sh.miles.falvtp.trader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static sh.miles.falvtp.trader.TradeRules.VANILLA;

import io.papermc.paper.math.Position;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import sh.miles.falvtp.utils.MerchantRecipeCodec;
import sh.miles.falvtp.utils.Option;

/**
 * The trading rules of a trader: restocks, experience and levels, customers and prices, and its
 * stored form.
 */
class FalvtpTraderTest {
    private final Server server = new Server();
    private final World world = server.createWorld("world");
    private final Trader at = Trader.at(world, new Position(3, 64, 3));
    private final FalvtpTrader trader = FalvtpTrader.create(at, Villager.Type.PLAINS, Villager.Profession.LIBRARIAN);
    /**
     * The starting offer whose text mentions 12 paper; offer throws if none matches, so a change
     * to the librarian's starting trades makes every test here fail during setup.
     */
    private final MerchantRecipe paper = offer("12 paper");

    /**
     * Matches on each recipe's string form and returns the first hit in the order of the trader's
     * offers.
     */
    private MerchantRecipe offer(final String text) {
        return trader.offers().stream().filter(recipe -> recipe.toString().contains(text)).findFirst().orElseThrow();
    }

    /**
     * A player with Hero of the Village for 100 ticks at the given amplifier, where amplifier 0 is
     * level I.
     */
    private Player hero(final int amplifier) {
        final Player player = new CraftPlayer("Alex", new Location(world, 0, 64, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.HERO_OF_THE_VILLAGE, 100, amplifier));
        return player;
    }

    /**
     * A hand-built offer: one emerald for cost paper plus one book, with 3 of 12 uses spent, 7
     * villager experience, price multiplier 0.2, demand 4, special price -2 and discounts ignored.
     */
    private static MerchantRecipe recipe(final int cost, final boolean experienceReward) {
        final MerchantRecipe recipe = new MerchantRecipe(new ItemStack(Material.EMERALD, 1), 3, 12, experienceReward, 7,
                0.2F, 4, -2, true);
        recipe.addIngredient(new ItemStack(Material.PAPER, cost));
        recipe.addIngredient(new ItemStack(Material.BOOK, 1));
        return recipe;
    }

    /**
     * Every value the codec has to keep, with result and ingredients compared by their string
     * form, so two recipes compare by content through List.equals.
     */
    private static List<Object> fields(final MerchantRecipe recipe) {
        return List.of(recipe.getUses(), recipe.getMaxUses(), recipe.hasExperienceReward(), recipe.getVillagerExperience(),
                recipe.getPriceMultiplier(), recipe.getDemand(), recipe.getSpecialPrice(), recipe.shouldIgnoreDiscounts(),
                recipe.getResult().toString(), recipe.getIngredients().toString());
    }

    @Test
    void tradeRulesRefuseBadValuesAndNeedNoExperienceAtTheTop() {
        // Each schedule differs from the valid 1, 2, 3, 4 used below in one way: only three steps,
        // a repeated 70, or a zero first step.
        for (final List<Integer> schedule : List.of(List.of(10, 70, 150), List.of(10, 70, 70, 250), List.of(0, 70, 150, 250))) {
            assertThrows(IllegalArgumentException.class, () -> new TradeRules(2, 2400L, schedule, true, 3, 4, 5));
        }
        // Each of these sets one argument of an otherwise valid rule set to -1, so each check is
        // tested on its own.
        assertThrows(IllegalArgumentException.class, () -> new TradeRules(-1, 2400L, List.of(1, 2, 3, 4), true, 3, 4, 5));
        assertThrows(IllegalArgumentException.class, () -> new TradeRules(2, -1L, List.of(1, 2, 3, 4), true, 3, 4, 5));
        assertThrows(IllegalArgumentException.class, () -> new TradeRules(2, 2400L, List.of(1, 2, 3, 4), true, 3, -1, 5));
        // Level 4 needs the schedule's last step, 250; level 5 is the top, so it needs nothing and
        // gives 0.
        assertEquals(List.of(250, 0), List.of(VANILLA.experienceToLevelUp(4), VANILLA.experienceToLevelUp(5)));
    }

    @Test
    void restocksFirstEachDayThenAfterTheCooldownUpToTheDailyMaximum() {
        // No offer has been used, so there is nothing to restock, and this attempt does not count
        // toward the two restocks checked at the end.
        assertFalse(trader.tryRestock(world, VANILLA));
        paper.setUses(3);
        assertTrue(trader.tryRestock(world, VANILLA));
        // Uses go back to 0 and demand becomes 2 × 3 − 16 = −10.
        assertEquals(List.of(0, 2 * 3 - 16), List.of(paper.getUses(), paper.getDemand()));
        paper.setUses(1);
        server.tick(2400);
        // Exactly 2400 ticks after the last restock it still refuses; one tick more at 89
        // succeeds, so the wait must exceed 2400.
        assertFalse(trader.tryRestock(world, VANILLA));
        server.tick(1);
        assertTrue(trader.tryRestock(world, VANILLA));
        paper.setUses(1);
        server.tick(5000);
        // Well past the cooldown but refused anyway, because VANILLA allows two restocks a day and
        // both have been made.
        assertFalse(trader.tryRestock(world, VANILLA));
        assertEquals(2, trader.restocksToday());
    }

    @Test
    void aNewDayComesByGameTimeOrByDayNumberAndChargesMissedRestocksToDemand() {
        paper.setUses(paper.getMaxUses());
        // After 12001 ticks the trader treats the time as a new day: the offer is reset and missed
        // restocks are charged to demand, giving −2 × max uses, while tryRestock itself still
        // returns false.
        server.tick(12001);
        assertFalse(trader.tryRestock(world, VANILLA));
        assertEquals(List.of(0, -2 * paper.getMaxUses()), List.of(paper.getUses(), paper.getDemand()));

        // Full times 24000 and 48000 are one Minecraft day apart. In between, the two direct
        // restocks fill the day's count, so the used offer at 108 is refused.
        world.setFullTime(24000);
        trader.tryRestock(world, VANILLA);
        trader.restock(world);
        trader.restock(world);
        paper.setUses(1);
        assertFalse(trader.tryRestock(world, VANILLA));
        world.setFullTime(48000);
        // The next day restocks again, and the day's count starts over at 1.
        assertTrue(trader.tryRestock(world, VANILLA));
        assertEquals(1, trader.restocksToday());
    }

    @Test
    void tradesGiveExperienceAndLevelUpOneLevelAtATimeBelowTheTop() {
        final FalvtpTrader.TradeResult first = trader.recordTrade(at, paper, VANILLA);
        // The first trade at level 1 gives 5 experience and one use, without a level-up.
        assertEquals(List.of(1, 5, 1, false), List.of(trader.level(), trader.experience(), paper.getUses(), first.levelledUp()));
        // Orb experience is random between 3 and 6; a level-up moves the range up by 5, to 8 to
        // 11, as checked at 122.
        assertTrue(first.orbExperience() >= 3 && first.orbExperience() <= 6);
        // 300 experience would cover several levels, yet one trade raises the trader only from 1
        // to 2.
        trader.setExperience(300);
        final FalvtpTrader.TradeResult up = trader.recordTrade(at, paper, VANILLA);
        assertEquals(List.of(2, true), List.of(trader.level(), up.levelledUp()));
        assertTrue(up.orbExperience() >= 8 && up.orbExperience() <= 11);
        // An offer without an experience reward still levels the trader, with no orbs.
        assertEquals(new FalvtpTrader.TradeResult(0, true), trader.recordTrade(at, recipe(10, false), VANILLA));
        // The trade above left the trader at level 3, so 2 more levels reach the top, 5, where a
        // trade no longer levels up.
        trader.increaseLevel(at, 2);
        assertFalse(trader.recordTrade(at, paper, VANILLA).levelledUp());
    }

    @Test
    void increaseLevelStopsAtTheTopLevel() {
        // Integer.MAX_VALUE levels stop at 5 and the call returns true; the 10 offers are two for
        // each level.
        assertTrue(trader.increaseLevel(at, Integer.MAX_VALUE));
        assertEquals(List.of(5, 10), List.of(trader.level(), trader.offers().size()));
        assertFalse(trader.increaseLevel(at, 1));
    }

    @Test
    void setProfessionKeepsTheOffersOfTheSameProfessionAndReplacesOthers() {
        final List<MerchantRecipe> offers = List.copyOf(trader.offers());
        // Setting the profession the trader already has keeps the same offers.
        trader.setProfession(at, Villager.Profession.LIBRARIAN);
        assertEquals(offers, trader.offers());
        trader.setExperience(7);
        // A new profession replaces every old offer and starts again with 2 offers at level 1,
        // while experience stays at 7.
        trader.setProfession(at, Villager.Profession.FARMER);
        assertTrue(trader.offers().stream().noneMatch(offers::contains));
        assertEquals(List.of(2, 1, 7), List.of(trader.offers().size(), trader.level(), trader.experience()));
    }

    @Test
    void savedChangesMarkTheTraderDirtyButEditsOfItsOfferListDoNot() {
        // A new trader starts dirty. After markSaved, changing uses on an offer object leaves it
        // clean, while setType marks it dirty.
        assertTrue(trader.isDirty());
        trader.markSaved();
        paper.setUses(1);
        assertFalse(trader.isDirty());
        trader.setType(Villager.Type.SNOW);
        assertTrue(trader.isDirty());
    }

    @Test
    void heroOfTheVillageTakesMoreWithTheAmplifierAndAtLeastOne() {
        final PriceControl hero = PriceControl.HERO_OF_VILLAGE;
        // For a cost of 10 paper the adjustment is −3 at amplifier 0 and −5 at amplifier 4; for a
        // cost of 1 it is still −1, so some discount always applies.
        assertEquals(List.of(-3, -5, -1), List.of(hero.adjustment(hero(0), recipe(10, true)),
                hero.adjustment(hero(4), recipe(10, true)), hero.adjustment(hero(0), recipe(1, true))));
        // A player without the effect gets no adjustment.
        assertEquals(0, hero.adjustment(new CraftPlayer("Bob", new Location(world, 0, 64, 0)), recipe(10, true)));
    }

    @Test
    void codecsRoundTripThroughADataContainerAndRefuseUnknownOrOutOfRangeTraders() {
        final MerchantRecipe recipe = recipe(10, false);
        final PersistentDataContainer offer = new PersistentDataContainer();
        MerchantRecipeCodec.INSTANCE.write(recipe, offer);
        // One offer written to a container and read back keeps every value listed by fields.
        assertEquals(fields(recipe), fields(MerchantRecipeCodec.INSTANCE.read(offer)));

        // Using the offer and restocking first gives the snapshot a restock time and count that
        // are not at their defaults.
        paper.setUses(2);
        trader.restock(world);
        final FalvtpTrader.Snapshot snapshot = trader.snapshot();
        final PersistentDataContainer saved = new PersistentDataContainer();
        FalvtpTrader.Snapshot.CODEC.write(snapshot, saved);
        final FalvtpTrader.Snapshot read = FalvtpTrader.Snapshot.CODEC.read(saved);
        assertEquals(List.of(snapshot.type(), snapshot.profession(), snapshot.level(), snapshot.experience(),
                snapshot.lastRestockGameTime(), snapshot.restocksToday(), snapshot.offers().stream().map(FalvtpTraderTest::fields).toList()),
                List.of(read.type(), read.profession(), read.level(), read.experience(),
                        read.lastRestockGameTime(), read.restocksToday(), read.offers().stream().map(FalvtpTraderTest::fields).toList()));

        // Level 6 is above the top level, 5, so tryRead gives none rather than a snapshot.
        saved.set(NamespacedKey.fromString("falvtp:level"), PersistentDataType.INTEGER, 6);
        assertEquals(Option.none(), FalvtpTrader.Snapshot.CODEC.tryRead(saved));
        saved.set(NamespacedKey.fromString("falvtp:level"), PersistentDataType.INTEGER, 1);
        // With the level valid again, a profession key that does not exist also gives none.
        saved.set(NamespacedKey.fromString("falvtp:profession"), PersistentDataType.STRING, "minecraft:baker");
        assertEquals(Option.none(), FalvtpTrader.Snapshot.CODEC.tryRead(saved));
    }
}
