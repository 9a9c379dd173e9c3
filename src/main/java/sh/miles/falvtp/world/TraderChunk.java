/*
 * Tracks which blocks of one chunk hold traders and hands out their BlockTrader objects. The
 * chunk's container keeps an index, a long array of packed block positions, while each trader's
 * data sits in its own per-block entry written by BlockTrader. positions mirrors that index and
 * decides what exists, loaded caches traders read by get or placed by add, and each change to
 * positions is followed by writeIndex so the stored index stays in step.
 */
package sh.miles.falvtp.world;

import io.papermc.paper.math.Position;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.SoundGroup;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

import sh.miles.falvtp.config.WorkstationItemSettings;
import sh.miles.falvtp.trader.FalvtpTrader;
import sh.miles.falvtp.utils.Option;
import sh.miles.falvtp.utils.Workstation;

/**
 * One chunk's traders.
 */
public final class TraderChunk {
    /**
     * Absent whenever the chunk has no traders, because writeIndex removes it instead of storing
     * an empty array.
     */
    private static final NamespacedKey INDEX = new NamespacedKey("falvtp", "trader_index");

    private final Chunk chunk;
    private final LongSet positions;
    /**
     * Holds only traders fetched by get or placed by add, so save and unload skip all others.
     */
    private final Long2ObjectMap<BlockTrader> loaded = new Long2ObjectOpenHashMap<>();

    private TraderChunk(Chunk chunk, LongSet positions) {
        this.chunk = chunk;
        this.positions = positions;
    }

    /**
     * A missing or empty index yields none, so chunks without traders are never tracked.
     */
    public static Option<TraderChunk> load(Chunk chunk) {
        long[] index = chunk.getPersistentDataContainer().get(INDEX, PersistentDataType.LONG_ARRAY);
        if (index == null || index.length == 0) {
            return Option.none();
        }
        return Option.some(new TraderChunk(chunk, new LongOpenHashSet(index)));
    }

    static TraderChunk empty(Chunk chunk) {
        return new TraderChunk(chunk, new LongOpenHashSet());
    }

    public boolean has(int blockX, int blockY, int blockZ) {
        return this.positions.contains(key(blockX, blockY, blockZ));
    }

    /**
     * Checks the index, then the cache, then the stored per-block entry, caching whatever it
     * reads.
     */
    public Option<BlockTrader> get(Block block) {
        long key = key(block.getX(), block.getY(), block.getZ());
        if (!this.positions.contains(key)) {
            return Option.none();
        }

        BlockTrader cached = this.loaded.get(key);
        if (cached != null) {
            return Option.some(cached);
        }
        if (BlockTrader.read(block) instanceof Option.Some(BlockTrader trader)) {
            this.loaded.put(key, trader);
            return Option.some(trader);
        }

        // PDC says nothing is there any more, so drop the stale index entry.
        this.positions.remove(key);
        writeIndex();
        return Option.none();
    }

    /**
     * The previous trader is looked up before anything is written, so the returned value is the
     * former occupant even though the cache and stored entry are overwritten.
     */
    public Option<BlockTrader> add(BlockTrader trader) {
        Option<BlockTrader> previous = get(trader.location().getBlock());
        long key = key(trader.pos());
        this.positions.add(key);
        this.loaded.put(key, trader);
        trader.save();
        writeIndex();
        return previous;
    }

    /**
     * Closes any open trade screen before dropping the trader from index, cache and stored data.
     */
    public Option<BlockTrader> remove(Block block) {
        Option<BlockTrader> removed = get(block);
        if (removed instanceof Option.Some(BlockTrader trader)) {
            closeSession(trader);
            long key = key(block.getX(), block.getY(), block.getZ());
            this.positions.remove(key);
            this.loaded.remove(key);
            BlockTrader.remove(block);
            writeIndex();
        }
        return removed;
    }

    /**
     * Returns false when no trader is stored at the block or when its type maps to no workstation.
     */
    public boolean breakNaturally(Block block, boolean doBlockWork, WorkstationItemSettings items, Plugin plugin) {
        if (!(remove(block) instanceof Option.Some(BlockTrader trader))) {
            return false;
        }

        Workstation workstation = Workstation.ofType(block.getType().asBlockType());
        if (workstation == null) {
            return false;
        }

        // Keep any real progression on the item.
        FalvtpTrader.Snapshot snapshot = trader.trader().snapshot();
        ItemStack item;
        // A trader with no experience and no level above the minimum drops as a basic item;
        // otherwise the snapshot is both used to build the item and encoded into the item's
        // container.
        if (snapshot.experience() <= 0 && snapshot.level() <= FalvtpTrader.MIN_LEVEL) {
            item = items.createBasic(workstation);
        } else {
            item = items.create(workstation, snapshot);
            item.editPersistentDataContainer(host -> FalvtpTrader.Snapshot.CODEC.write(snapshot, host));
        }

        World world = block.getWorld();
        Location location = block.getLocation();
        if (doBlockWork) {
            SoundGroup group = block.getBlockSoundGroup();
            world.playSound(location, group.getBreakSound(), group.getVolume(), group.getPitch());
            world.playEffect(location, Effect.DESTROY_BLOCK, block.getBlockData());
            block.setType(Material.AIR);
        }
        // The drop runs one tick later on the region scheduler that owns this location.
        Bukkit.getRegionScheduler().runDelayed(plugin, location, task -> world.dropItemNaturally(location, item), 1L);
        return true;
    }

    public boolean isEmpty() {
        return this.positions.isEmpty();
    }

    public int size() {
        return this.positions.size();
    }

    /**
     * Writes only cached traders that report themselves dirty.
     */
    public void save() {
        for (BlockTrader trader : this.loaded.values()) {
            if (trader.trader().isDirty()) {
                trader.save();
            }
        }
    }

    /**
     * The cache is left as is; TraderWorld discards the whole TraderChunk after calling this.
     */
    void unload() {
        for (BlockTrader trader : this.loaded.values()) {
            closeSession(trader);
        }
        save();
    }

    private static void closeSession(BlockTrader trader) {
        Player customer = trader.trader().customer();
        if (customer != null) {
            customer.closeInventory();
        }
    }

    private void writeIndex() {
        PersistentDataContainer chunkData = this.chunk.getPersistentDataContainer();
        if (this.positions.isEmpty()) {
            chunkData.remove(INDEX);
        } else {
            chunkData.set(INDEX, PersistentDataType.LONG_ARRAY, this.positions.toLongArray());
        }
    }

    private static long key(Position pos) {
        return key(pos.blockX(), pos.blockY(), pos.blockZ());
    }

    /**
     * Y fills bits 8 and up, local x bits 4 to 7 and local z bits 0 to 3; x = -3, y = 64, z = 37
     * gives 16384 + 208 + 5 = 16597. A negative y still leaves the low eight bits zero after the
     * shift, so the OR holds.
     */
    private static long key(int blockX, int blockY, int blockZ) {
        // Chunk local x and z, full block Y.
        return (long) blockY << 8 | (blockX & 0xF) << 4 | blockZ & 0xF;
    }
}
