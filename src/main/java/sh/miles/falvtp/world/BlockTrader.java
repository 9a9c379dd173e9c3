/*
 * Ties a trader to the block location it stands on and stores it in that chunk's persistent data
 * container. save encodes the trader's snapshot as a nested container under a per-block key, read
 * decodes such an entry back into a BlockTrader, and remove deletes it.
 */
package sh.miles.falvtp.world;

import com.google.common.base.Preconditions;

import io.papermc.paper.math.Position;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import sh.miles.falvtp.trader.FalvtpTrader;
import sh.miles.falvtp.trader.Trader;
import sh.miles.falvtp.trader.TraderPair;
import sh.miles.falvtp.utils.Option;

/**
 * One placed trader and its world coordinates.
 */
public record BlockTrader(Location location, FalvtpTrader trader) implements Trader {

    private static final String NAMESPACE = "falvtp";
    private static final String KEY_PREFIX = "block_trader/";

    /**
     * This check makes world() non-null for every instance.
     */
    public BlockTrader {
        Preconditions.checkArgument(location.getWorld() != null, "location must have world");
    }

    /**
     * Returns a clone, so moving the returned Location does not change where this trader is saved.
     */
    public Location location() {
        return this.location.clone();
    }

    @Override
    public World world() {
        return this.location.getWorld();
    }

    @Override
    public Position pos() {
        return Position.block(this.location);
    }

    public TraderPair pair() {
        return new TraderPair(this.trader, this);
    }

    /**
     * Encodes the snapshot into a fresh nested container and stores it under the block key,
     * replacing any earlier entry for that block; markSaved runs only after the write.
     */
    public void save() {
        PersistentDataContainer chunkData = this.location.getChunk().getPersistentDataContainer();
        PersistentDataContainer traderData = chunkData.getAdapterContext().newPersistentDataContainer();
        FalvtpTrader.Snapshot.CODEC.write(this.trader.snapshot(), traderData);
        chunkData.set(key(this.location.getBlockX(), this.location.getBlockY(), this.location.getBlockZ()),
                PersistentDataType.TAG_CONTAINER, traderData);
        this.trader.markSaved();
    }

    /**
     * Yields none when the chunk holds no entry for the block.
     */
    static Option<BlockTrader> read(Block block) {
        PersistentDataContainer traderData = block.getChunk().getPersistentDataContainer()
                .get(key(block.getX(), block.getY(), block.getZ()), PersistentDataType.TAG_CONTAINER);
        if (traderData == null) {
            return Option.none();
        }
        return Option.some(restore(block.getLocation(), traderData));
    }

    /**
     * Forgets the trader stored at block.
     */
    public static boolean remove(Block block) {
        PersistentDataContainer chunkData = block.getChunk().getPersistentDataContainer();
        NamespacedKey key = key(block.getX(), block.getY(), block.getZ());
        if (!chunkData.has(key)) {
            return false;
        }
        chunkData.remove(key);
        return true;
    }

    private static BlockTrader restore(Location location, PersistentDataContainer traderData) {
        return new BlockTrader(location, FalvtpTrader.restore(FalvtpTrader.Snapshot.CODEC.read(traderData)));
    }

    /**
     * Uses chunk-local x and z with full y, so the key is unique only within its chunk; block x =
     * -3, y = 64, z = 37 gives block_trader/13_64_5.
     */
    private static NamespacedKey key(int blockX, int blockY, int blockZ) {
        return new NamespacedKey(NAMESPACE, KEY_PREFIX + (blockX & 0xF) + "_" + blockY + "_" + (blockZ & 0xF));
    }
}
