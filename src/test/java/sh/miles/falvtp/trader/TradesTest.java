/*
 * Checks the offers a newly created trader rolls. A trader created without a type takes it from
 * the biome at its position, and a trade limited to a type goes only to a trader of that type.
 * addTrades adds the number of trades asked for.
 */
package sh.miles.falvtp.trader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.papermc.paper.math.Position;

import java.util.List;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.entity.Villager;
import org.junit.jupiter.api.Test;

/**
 * Trades rolled from the stand-in server's trade table.
 */
class TradesTest {
    private final World world = new Server().createWorld("world");
    private final Trader lectern = Trader.at(world, new Position(3, 64, 3));

    /**
     * True if the string form of any offer contains the text, for example 4 cactus.
     */
    static boolean has(final FalvtpTrader trader, final String offer) {
        return trader.offers().stream().anyMatch(recipe -> recipe.toString().contains(offer));
    }

    @Test
    void aTypeLimitedTradeComesOnlyToATraderOfThatType() {
        // Only the block at 20 64 20 is made desert; the lectern at 3 64 3 keeps the world's
        // starting biome.
        world.setBiome(20, 64, 20, Biome.DESERT);
        final Trader desert = Trader.at(world, new Position(20, 64, 20));
        final FalvtpTrader born = FalvtpTrader.create(desert, Villager.Profession.FARMER);
        assertEquals(Villager.Type.DESERT, born.type());
        assertTrue(has(born, "4 cactus"));
        assertFalse(has(FalvtpTrader.create(lectern, Villager.Profession.FARMER), "4 cactus"));
        // A type given explicitly wins over the biome, so the desert-only trade is absent.
        assertFalse(has(FalvtpTrader.create(desert, Villager.Type.PLAINS, Villager.Profession.FARMER), "4 cactus"));
    }

    @Test
    void addTradesAddsTheCountAsked() {
        final FalvtpTrader trader = FalvtpTrader.create(lectern, Villager.Profession.LIBRARIAN);
        assertTrue(trader.addTrades(lectern, 1));
        // The two starting offers plus the one added.
        assertEquals(3, trader.offers().size());
        // A nitwit gets no offers at all.
        assertEquals(List.of(), FalvtpTrader.create(lectern, Villager.Profession.NITWIT).offers());
    }
}
