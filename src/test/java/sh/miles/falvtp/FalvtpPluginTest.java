/*
 * Drives a whole server through Console. Each test starts it in its own temporary directory, runs
 * console commands as players act, and checks the printed text, and sometimes the trader objects
 * behind a block, against the plugin's rules. Most tests first call bindLibrarian, which leaves a
 * librarian trader on a lectern at 3 64 3. They then buy, close windows, advance the clock, unload
 * chunks or reload. Because run returns only what was printed since its last call, each assertion
 * sees just the output of its own batch of commands.
 */
package sh.miles.falvtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Villager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sh.miles.falvtp.trader.FalvtpTrader;
import sh.miles.falvtp.utils.Option;
import sh.miles.falvtp.world.BlockTrader;

/**
 * Each of the plugin's jobs, driven through the stand-in server's console as players act.
 */
class FalvtpPluginTest {
    /**
     * JUnit fills this with a new empty directory for each test, so config.yml and saved worlds
     * never carry over from one test to the next.
     */
    @TempDir
    Path dir;

    /**
     * Counts occurrences by splitting on the quoted part. The -1 limit keeps trailing empty
     * pieces, so a match at the very end still counts: "a,b," split on "," gives three pieces,
     * which means 2.
     */
    static int count(final String text, final String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    @Test
    void enablesWithItsDefaultConfigAndNoWarning() throws Exception {
        // An empty config makes Console write no file, so the existence check below proves the
        // plugin created its default config.yml itself.
        try (Console console = new Console(dir, "")) {
            final String out = console.run();
            assertTrue(out.contains("[plugin] enabling falvtp"), out);
            assertFalse(out.contains("WARN"), out);
            assertTrue(Files.exists(dir.resolve("plugins/falvtp/config.yml")));
        }
    }

    @Test
    void badConfigValueFallsBackWithAWarning() throws Exception {
        // Only this one key is given, and -1 is below its minimum of 0, so the warning names both
        // the value read and the fallback of 2.
        try (Console console = new Console(dir, "restock:\n  max-per-day: -1\n")) {
            final String out = console.run();
            assertTrue(out.contains("'restock.max-per-day' is -1 but should be a whole number >= 0; using 2"), out);
        }
    }

    @Test
    void harvestsASoulOncePerCooldownFromAdultVillagersWithATrade() throws Exception {
        try (Console console = new Console(dir, "")) {
            // Alex is entity 1 and the spawns follow as 2, 3 and 4: a librarian, a nitwit and a
            // baby farmer. The second use on the librarian falls inside its cooldown, and the
            // nitwit and the baby both have no soul, hence two such messages.
            final String out = console.run("player Alex", "spawn villager librarian 1 plains 5 64 5",
                    "spawn villager nitwit 1 plains 7 64 7", "spawn villager farmer 1 plains baby 9 64 9",
                    "sneak on", "hold glass_bottle 4", "use 2", "use 2", "use 3", "use 4", "inv");
            assertEquals(1, count(out, "The vial fills with the villager's soul"), out);
            assertTrue(out.contains("This villager's soul is still recovering (20m)"), out);
            assertEquals(2, count(out, "This villager has no soul to give"), out);
            // Four bottles were held and only one harvest succeeded, so three empty bottles remain
            // in slot 0.
            assertTrue(out.contains("[inv] 0: 3 glass_bottle"), out);
        }
    }

    @Test
    void bindsAVialToAFreeWorkstationOnly() throws Exception {
        try (Console console = new Console(dir, "")) {
            // The librarian and the cleric are both harvested. The lectern takes the first vial;
            // the click after the held slot changes is refused because the lectern is no longer
            // free.
            final String out = console.run("player Alex", "spawn villager librarian 1 plains 5 64 5",
                    "spawn villager cleric 1 plains 7 64 7", "sneak on", "hold glass_bottle 2", "use 2", "use 3",
                    "set 3 64 3 lectern", "click 3 64 3", "hand 1", "click 3 64 3", "inv");
            assertTrue(out.contains("The Librarian workstation awakens"), out);
            assertTrue(out.contains("This workstation already holds a soul"), out);
            assertTrue(out.contains("[inv] 0: 1 potion \"Soul Vial\"") && !out.contains("[inv] 1:"), out);
            // The block's trader takes its profession from the bound soul, here the librarian's.
            assertEquals(Villager.Profession.LIBRARIAN, console.trader(3, 64, 3).trader().profession());
        }
    }

    @Test
    void capturesOnlyAFreeAdultVillagerOfTheItemsProfession() throws Exception {
        try (Console console = new Console(dir, "")) {
            // Bob is entity 1 and Alex 2, so the villagers are 3 (farmer, level 2), 4 (baby
            // farmer), 5 (nitwit), 6 (librarian) and 7 (farmer, level 1). Bob holds 7 in a trading
            // window while Alex, sneaking with a composter, tries 4, 5, 6, 7, 3 and then 7 again.
            final String out = console.run("player Bob", "player Alex", "spawn villager farmer 2 plains 5 64 5",
                    "spawn villager farmer 1 plains baby 6 64 6", "spawn villager nitwit 1 plains 7 64 7",
                    "spawn villager librarian 1 plains 8 64 8", "spawn villager farmer 1 plains 9 64 9",
                    "player Bob", "use 7", "player Alex", "sneak on", "hold composter",
                    "use 4", "use 5", "use 6", "use 7", "use 3", "use 7", "inv");
            // The baby farmer and the nitwit both count as having no soul.
            assertEquals(2, count(out, "This villager has no soul to give"), out);
            assertTrue(out.contains("A Librarian doesn't work at this workstation"), out);
            assertTrue(out.contains("This villager is busy trading"), out);
            // The level 2 farmer, entity 3, moves into the composter and leaves the world. The
            // composter then already carries a trader, so the later try on entity 7 is refused.
            assertTrue(out.contains("The Farmer moves into the workstation"), out);
            assertTrue(out.contains("[removed] villager 3"), out);
            assertTrue(out.contains("This workstation already holds a soul"), out);
            assertTrue(out.contains("[inv] 0: 1 composter \"Farmer Workstation\" carrying a trader"), out);
        }
    }

    @Test
    void placesFreshAndCapturedWorkstationItemsAsTraders() throws Exception {
        try (Console console = new Console(dir, "")) {
            console.bindLibrarian();
            // The trader survives two breaks and placements. The first opening shows 0 xp; after
            // one purchase and another break and place it still has its 5 xp and the paper offer's
            // single use.
            String out = console.run("break 3 64 3", "pickup", "place 6 64 6", "hold paper 64", "click 6 64 6", "buy 1",
                    "close", "break 6 64 6", "pickup", "hand 2", "place 7 64 7", "click 7 64 7", "close");
            assertTrue(out.contains("[offers] Alex: level 1, 0 xp"), out);
            assertTrue(out.contains("[offers] Alex: level 1, 5 xp") && out.contains("12 paper -> 1 emerald, 1/16 uses"), out);
            // Sneaking with a plain composter on the level 2 farmer captures it, and the placed
            // composter opens at level 2 with the farmer's offers. A plain lectern is placed
            // afterwards for the check below.
            out = console.run("spawn villager farmer 2 plains 9 64 9", "sneak on", "hold composter", "use 6",
                    "place 11 64 11", "sneak off", "click 11 64 11", "close", "hold lectern", "place 13 64 13");
            assertTrue(out.contains("[offers] Alex: level 2, 0 xp"), out);
            assertTrue(out.contains("20 wheat -> 1 emerald"), out);
            // A workstation item that carries no soul places an ordinary block, so no trader is
            // registered there.
            assertEquals(Option.none(), console.plugin().traders().get(console.world().getBlockAt(13, 64, 13)));
        }
    }

    @Test
    void opensForOneCustomerAtATimeWithHeroPricesAndRestocksInWorkHours() throws Exception {
        try (Console console = new Console(dir, "")) {
            console.bindLibrarian();
            // The clock is advanced before opening, and hero 0 gives the first level of Hero of
            // the Village, which shows as a special price on the paper offer.
            String out = console.run("tick 2000", "hold paper 64", "effect hero 0", "click 3 64 3");
            assertTrue(out.contains("12 paper (special -3) -> 1 emerald"), out);
            // Offer indexes depend on the rolled trades, so the paper offer's index is read from
            // the printed list rather than fixed.
            final String buy = "buy " + Console.offer(out, "12 paper");

            // While Alex's window is open, Bob's click is refused with the villager's no sound and
            // no window opens.
            out = console.run(buy, "player Bob", "click 3 64 3");
            assertTrue(out.contains("[sound] minecraft:entity.villager.no"), out);
            assertFalse(out.contains("Bob opens"), out);
            // Sneaking bypasses the trader entirely, so there is neither a refusal nor an opening.
            out = console.run("sneak on", "click 3 64 3");
            assertFalse(out.contains("villager.no") || out.contains("Bob opens"), out);

            // The expected uses follow the restock rule. The earlier purchase is restocked when
            // the window reopens, the next purchase shows 1/16, and after tick 8000 moves the
            // clock out of work hours the offer stays at 1/16.
            out = console.run("player Alex", "close", "click 3 64 3", buy, "close", "tick 8000", "click 3 64 3");
            assertEquals(List.of("0/16", "1/16", "1/16"), uses(out, "12 paper"));
        }
    }

    /**
     * Collects, in printed order, each "x/y" uses figure on lines that mention the offer, so one
     * offer's uses can be followed across openings and purchases.
     */
    private static List<String> uses(final String out, final String offer) {
        final Matcher matcher = Pattern.compile(Pattern.quote(offer) + ".*, (\\d+/\\d+) uses").matcher(out);
        return matcher.results().map(result -> result.group(1)).toList();
    }

    @Test
    void tradesCountUsesAndExperienceAndLevelUpWithOrbs() throws Exception {
        try (Console console = new Console(dir, "")) {
            console.bindLibrarian();
            String out = console.run("hold paper 64", "click 3 64 3");
            // A fresh level 1 librarian shows exactly two offers, at indexes 0 and 1, and one of
            // them is the bookshelf trade.
            assertTrue(out.contains("9 emerald + 1 book -> 1 bookshelf") && !out.contains("  2: "), out);
            final int paper = Console.offer(out, "12 paper");
            out = console.run("buy " + paper);
            assertTrue(out.contains("offer " + paper + ": 1/16 uses"), out);
            // The first purchase drops an orb worth 3 to 6 xp. The second, which levels the trader
            // up, expects 8 to 11, five more than that range, along with level 2 at 10 xp and the
            // new level 2 offers.
            assertTrue(out.matches("(?s).*\\[orb] [3-6] xp.*"), out);
            out = console.run("buy " + paper);
            assertTrue(out.matches("(?s).*\\[orb] ([89]|10|11) xp.*"), out);
            assertTrue(out.contains("[offers] Alex: level 2, 10 xp"), out);
            assertTrue(out.contains("4 book -> 1 emerald") && out.contains("1 emerald -> 4 glass"), out);
        }
    }

    @Test
    void closingReturnsPricesToNormal() throws Exception {
        try (Console console = new Console(dir, "")) {
            console.bindLibrarian();
            // Hero of the Village 2 gives special prices while the window is open; closing must
            // reset every offer's special price to 0 and clear the customer.
            assertTrue(console.run("effect hero 2", "click 3 64 3", "close").contains("(special -"));
            final FalvtpTrader trader = console.trader(3, 64, 3).trader();
            assertTrue(trader.offers().stream().allMatch(offer -> offer.getSpecialPrice() == 0));
            assertEquals(null, trader.customer());
        }
    }

    @Test
    void keepsTradersAcrossChunkUnloadsWorldSavesAndReloads() throws Exception {
        try (Console console = new Console(dir, "")) {
            console.bindLibrarian();
            final String buy = "buy " + Console.offer(console.run("hold paper 64", "click 3 64 3"), "12 paper");
            // Unloading the chunk closes Alex's window, and the 5 xp from the purchase is still
            // there once the chunk is loaded again.
            assertTrue(console.run(buy, "unload 0 0").contains("[window] Alex closes"));
            assertTrue(console.run("load 0 0", "click 3 64 3").contains("level 1, 5 xp"));
            console.run(buy, "save");
            // Saving the world clears the trader's dirty mark.
            assertFalse(console.trader(3, 64, 3).trader().isDirty());
            assertTrue(console.run("reload").contains("[window] Alex closes"));
            // After a reload and time in work hours, the trader shows the second purchase's level
            // 2 and 10 xp. The restock count and time taken just before the last reload must read
            // back unchanged.
            assertTrue(console.run("tick 2000", "click 3 64 3").contains("level 2, 10 xp"));
            final FalvtpTrader.Snapshot restocked = console.trader(3, 64, 3).trader().snapshot();
            console.run("reload");
            final FalvtpTrader.Snapshot read = console.trader(3, 64, 3).trader().snapshot();
            assertEquals(List.of(1, restocked.lastRestockGameTime()), List.of(read.restocksToday(), read.lastRestockGameTime()));
        }
    }

    @Test
    void switchesTurnedOffInConfigTakeEffect() throws Exception {
        try (Console console = new Console(dir, "")) {
            console.bindLibrarian();
            // The reloaded config turns off sneak bypass, orbs, soul vials, workstation capture
            // and the hero discount, and lets restocks happen outside work hours.
            Files.writeString(dir.resolve("plugins/falvtp/config.yml"), "interact: {sneak-bypass: false}\n"
                    + "experience-orbs: {enabled: false}\nrestock: {work-hours-only: false}\nsoul-vial: {enabled: false}\n"
                    + "workstation-capture: {enabled: false}\npricing: {hero-of-the-village: false}\n");
            console.run("reload");
            // With sneak bypass off, the sneaking click still opens the window. The bottle and
            // composter used on the farmer also just open its trading window, so the farmer's
            // window appears twice.
            final String out = console.run("hold paper 64", "effect hero 0", "sneak on", "click 3 64 3", "buy 1", "close",
                    "click 3 64 3", "close", "spawn villager farmer 2 plains 9 64 9", "hold glass_bottle", "use 3",
                    "close", "hold composter", "use 3");
            assertEquals(2, count(out, "Alex opens \"Librarian\""), out);
            assertFalse(out.contains("(special") || out.contains("[orb]"), out);
            assertEquals(List.of("0/16", "0/16"), uses(out, "12 paper"));
            assertEquals(2, count(out, "Alex opens \"Farmer\""), out);
        }
    }

    @Test
    void anotherPluginsChangesAreSavedWithTheChunk() throws Exception {
        try (Console console = new Console(dir, "")) {
            console.bindLibrarian();
            final BlockTrader trader = console.trader(3, 64, 3);
            final FalvtpTrader who = trader.trader();
            // These changes go straight through the trader's API, not through a window, and the
            // reload below shows they were saved with the chunk.
            assertTrue(who.addTrades(trader, 1));
            assertTrue(who.increaseLevel(trader, 1));
            who.setProfession(trader, Villager.Profession.FARMER);
            who.setType(Villager.Type.DESERT);
            who.setExperience(40);
            console.run("reload");
            final FalvtpTrader read = console.trader(3, 64, 3).trader();
            assertEquals(List.of(Villager.Profession.FARMER, Villager.Type.DESERT, 2, 40, 2),
                    List.of(read.profession(), read.type(), read.level(), read.experience(), read.offers().size()));
        }
    }
}
