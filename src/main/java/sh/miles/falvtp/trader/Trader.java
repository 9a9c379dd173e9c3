/*
 * Describes where a trader is, as a world and position, and derives the biome and work time from
 * them; At is the plain implementation, and at() snaps the position to its block.
 */
package sh.miles.falvtp.trader;

import io.papermc.paper.math.Position;

import org.bukkit.World;
import org.bukkit.block.Biome;

public interface Trader {
    World world();
    Position pos();

    static Trader at(final World world, final Position pos) {
        return new At(world, pos.toBlock());
    }

    record At(World world, Position pos) implements Trader {}

    default Biome biome() {
        final Position pos = this.pos();
        return this.world().getBiome(pos.blockX(), pos.blockY(), pos.blockZ());
    }

    default boolean isWorkTime() {
        return Trades.isWorkTime(this);
    }
}
