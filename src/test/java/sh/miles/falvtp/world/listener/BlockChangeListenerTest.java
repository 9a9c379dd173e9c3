/*
 * For each case, runs a server driven by console commands, binds a librarian trader at 3 64 3, and
 * checks the printed block and drop lines and whether the trader is still there. Protection
 * settings are passed as config text under protection. It covers a player's break, fire, and
 * explosions of an entity or a block, plus a lectern that has no trader.
 */
package sh.miles.falvtp.world.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sh.miles.falvtp.Console;
import sh.miles.falvtp.utils.Option;

/**
 * A trader's block broken, burnt or blown up, under each protection setting.
 */
class BlockChangeListenerTest {
    /**
     * The drop line for the trader's item; the quoted name tells it apart from a plain lectern
     * drop, which prints a position.
     */
    private static final String TRADER_ITEM = "[drop] 1 lectern \"Workstation\"";
    /**
     * Printed when the trader's block turns to air.
     */
    private static final String GONE = "[block] 3 64 3 air";

    @TempDir
    Path dir;

    /** Binds a trader at 3 64 3, runs the commands, and tells what they printed and whether the trader is left. */
    private String afterBind(final String protection, final String... commands) throws Exception {
        // Each call gets its own server folder under the temp dir, so settings and saved traders
        // do not carry over between calls, and try-with-resources closes the console.
        try (Console console = new Console(Files.createTempDirectory(dir, "server"), "protection:\n" + protection)) {
            console.bindLibrarian();
            final String out = console.run(commands);
            // Read after all the commands have run, so a trader removed by any of them shows as
            // gone.
            final boolean kept = console.plugin().traders().get(console.world().getBlockAt(3, 64, 3)) instanceof Option.Some;
            return out + (kept ? "trader kept" : "trader gone");
        }
    }

    @Test
    void aPlayersBreakDropsOnlyTheTradersItem() throws Exception {
        for (final String out : List.of(afterBind("", "break 3 64 3"),
                afterBind("  creative-drops: true\n", "mode creative", "break 3 64 3"))) {
            // Whether settings are default or creative drops is on, a break removes the trader and
            // yields exactly one drop, the trader's item. Splitting with limit −1 gives one more
            // piece than there are matches, so one drop gives two pieces.
            assertTrue(out.contains(GONE) && out.contains(TRADER_ITEM) && out.endsWith("trader gone"), out);
            assertEquals(1, out.split("\\[drop]", -1).length - 1, out);
        }
        final String forgotten = afterBind("  creative-drops: false\n", "mode creative", "break 3 64 3");
        // With creative drops off, the block goes without any drop.
        assertTrue(forgotten.contains(GONE) && !forgotten.contains("[drop]") && forgotten.endsWith("trader gone"), forgotten);
    }

    @Test
    void fireIsKeptOffOrDropsTheTradersItem() throws Exception {
        final String protect = afterBind("  fire: protect\n", "burn 3 64 3");
        // Under protect, fire leaves the block and the trader in place; under drop, the block
        // burns and the trader's item drops.
        assertTrue(!protect.contains(GONE) && protect.endsWith("trader kept"), protect);
        final String drop = afterBind("  fire: drop\n", "burn 3 64 3");
        assertTrue(drop.contains(GONE) && drop.contains(TRADER_ITEM) && drop.endsWith("trader gone"), drop);
    }

    @Test
    void anExplosionOfAnEntityOrABlockKeepsOrBreaksTheTradersBlock() throws Exception {
        // Nothing at 3 65 3: primed TNT explodes there. Stone at 4 64 3 explodes itself.
        for (final String explode : List.of("explode 3 65 3", "explode 4 64 3")) {
            final String protect = afterBind("  explosions: protect\n", "set 4 64 3 stone", explode);
            // Protected, the lectern stays while the stone next to it still breaks and drops.
            assertTrue(!protect.contains(GONE) && protect.contains("[drop] 1 stone") && protect.endsWith("trader kept"), protect);
            final String drop = afterBind("  explosions: drop\n", "set 4 64 3 stone", explode);
            assertTrue(drop.contains(GONE) && drop.contains(TRADER_ITEM) && drop.endsWith("trader gone"), drop);
            // Under drop, the trader's named item appears and no plain lectern drop with a
            // position does.
            assertFalse(drop.contains("[drop] 1 lectern at"), drop);
        }
    }

    @Test
    void aBlockWithoutATraderIsLeftToTheGame() throws Exception {
        // The lectern at 6 64 6 has no trader, so fire protection does not cover it. It burns
        // away, is placed again, and a break drops a plain lectern at the block centre, so air is
        // printed twice.
        final String out = afterBind("  fire: protect\n", "set 6 64 6 lectern", "burn 6 64 6", "set 6 64 6 lectern",
                "break 6 64 6");
        assertEquals(2, out.split("\\[block] 6 64 6 air", -1).length - 1, out);
        assertTrue(out.contains("[drop] 1 lectern at 6.5 64.5 6.5") && out.endsWith("trader kept"), out);
    }
}
