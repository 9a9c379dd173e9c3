/*
 * Holds the TraderChunk for each chunk of one world that currently has traders, keyed by the
 * platform's packed chunk key. Chunks enter the map when load finds a stored index or when add
 * places the first trader, and leave it on unload or once remove or breakNaturally empties them.
 * Block lookups map a block to its chunk with an arithmetic shift by four and only see chunks
 * already in the map. Every method taking a block or chunk rejects one from another world, except
 * has.
 */
package sh.miles.falvtp.world;

import com.google.common.base.Preconditions;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Collection;
import java.util.Collections;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.plugin.Plugin;

import sh.miles.falvtp.config.WorkstationItemSettings;
import sh.miles.falvtp.utils.Option;

/**
 * Every loaded chunk in one world that has traders.
 */
public final class TraderWorld {
    private final World world;
    private final Plugin plugin;
    private final Long2ObjectMap<TraderChunk> chunks = new Long2ObjectOpenHashMap<>();

    TraderWorld(World world, Plugin plugin) {
        this.world = world;
        this.plugin = plugin;
    }

    public World world() {
        return this.world;
    }

    /**
     * Returns the tracked TraderChunk if present; otherwise reads the chunk's index and tracks the
     * chunk only when traders are stored there.
     */
    public Option<TraderChunk> load(Chunk chunk) {
        checkWorld(chunk.getWorld());
        TraderChunk existing = this.chunks.get(chunk.getChunkKey());
        if (existing != null) {
            return Option.some(existing);
        }

        Option<TraderChunk> loaded = TraderChunk.load(chunk);
        loaded.ifSome(traderChunk -> this.chunks.put(chunk.getChunkKey(), traderChunk));
        return loaded;
    }

    /**
     * Unloading closes open trade screens and saves dirty traders before the entry is dropped.
     */
    public Option<TraderChunk> unload(Chunk chunk) {
        checkWorld(chunk.getWorld());
        TraderChunk removed = this.chunks.remove(chunk.getChunkKey());
        if (removed != null) {
            removed.unload();
        }
        return Option.ofNullable(removed);
    }

    void unloadAll() {
        for (TraderChunk chunk : this.chunks.values()) {
            chunk.unload();
        }
        this.chunks.clear();
    }

    public Option<TraderChunk> chunk(int chunkX, int chunkZ) {
        return Option.ofNullable(this.chunks.get(Chunk.getChunkKey(chunkX, chunkZ)));
    }

    public Option<BlockTrader> get(Block block) {
        checkWorld(block.getWorld());
        // Shifting by four floors toward negative infinity, so block x = -3 lands in chunk -1 and
        // x = 37 in chunk 2.
        return chunk(block.getX() >> 4, block.getZ() >> 4).flatMap(chunk -> chunk.get(block));
    }

    /**
     * Only reads the chunk index, where {@link #get(Block)} reads and caches
     * the trader.
     */
    public boolean has(int blockX, int blockY, int blockZ) {
        TraderChunk chunk = this.chunks.get(Chunk.getChunkKey(blockX >> 4, blockZ >> 4));
        return chunk != null && chunk.has(blockX, blockY, blockZ);
    }

    /**
     * An untracked chunk with no stored traders gets a fresh empty TraderChunk registered before
     * the trader is added.
     */
    public Option<BlockTrader> add(BlockTrader trader) {
        Location location = trader.location();
        checkWorld(location.getWorld());
        Chunk chunk = location.getChunk();
        return load(chunk)
                .orElseGet(() -> {
                    TraderChunk created = TraderChunk.empty(chunk);
                    this.chunks.put(chunk.getChunkKey(), created);
                    return created;
                })
                .add(trader);
    }

    /**
     * Removes one trader, drops it as an item, and forgets the chunk state if
     * that was the last trader there.
     */
    public boolean breakNaturally(Block block, boolean doBlockWork, WorkstationItemSettings items) {
        checkWorld(block.getWorld());
        if (!(chunk(block.getX() >> 4, block.getZ() >> 4) instanceof Option.Some(TraderChunk chunk))) {
            return false;
        }

        // The emptiness check runs after the break, since the break removes the trader from the
        // index first.
        boolean broken = chunk.breakNaturally(block, doBlockWork, items, this.plugin);
        dropIfEmpty(block, chunk);
        return broken;
    }

    /**
     * Forgets the trader from its chunk.
     */
    public Option<BlockTrader> remove(Block block) {
        checkWorld(block.getWorld());
        if (!(chunk(block.getX() >> 4, block.getZ() >> 4) instanceof Option.Some(TraderChunk chunk))) {
            return Option.none();
        }

        Option<BlockTrader> removed = chunk.remove(block);
        dropIfEmpty(block, chunk);
        return removed;
    }

    public Collection<TraderChunk> chunks() {
        return Collections.unmodifiableCollection(this.chunks.values());
    }

    public void save() {
        for (TraderChunk chunk : this.chunks.values()) {
            chunk.save();
        }
    }

    /**
     * Only the in-memory entry goes here; the stored index was already removed by the chunk's
     * writeIndex once its last position went.
     */
    private void dropIfEmpty(Block block, TraderChunk chunk) {
        if (chunk.isEmpty()) {
            this.chunks.remove(Chunk.getChunkKey(block.getX() >> 4, block.getZ() >> 4));
        }
    }

    private void checkWorld(World other) {
        Preconditions.checkArgument(this.world.equals(other),
                "Expected world %s but got %s", this.world.getName(), other.getName());
    }
}
