/*
 * Routes trader operations to a per-world TraderWorld kept in a map keyed by world UUID. Only add
 * and world create an entry; get, remove and breakNaturally go through find, so for a world never
 * loaded or added to they return none or false. unload removes the entry after its chunks have
 * closed their trade screens and saved their dirty traders.
 */
package sh.miles.falvtp.world;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.plugin.Plugin;

import sh.miles.falvtp.config.WorkstationItemSettings;
import sh.miles.falvtp.utils.Option;

/**
 * All trader worlds on this server.
 */
public final class TraderServer {
    private final Plugin plugin;
    private final Map<UUID, TraderWorld> worlds = new HashMap<>();

    public TraderServer(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Creates the TraderWorld on the first request for a world and returns that same one
     * afterwards.
     */
    public TraderWorld world(World world) {
        return this.worlds.computeIfAbsent(world.getUID(), id -> new TraderWorld(world, this.plugin));
    }

    public Option<TraderWorld> find(World world) {
        return Option.ofNullable(this.worlds.get(world.getUID()));
    }

    /**
     * Attaches trader state to each world and indexes every chunk of it that
     * is currently loaded.
     */
    public void loadAll(Collection<World> loaded) {
        for (World world : loaded) {
            TraderWorld traderWorld = world(world);
            for (Chunk chunk : world.getLoadedChunks()) {
                traderWorld.load(chunk);
            }
        }
    }

    /**
     * Returns none if the world was never tracked; otherwise the removed world, already unloaded.
     */
    public Option<TraderWorld> unload(World world) {
        TraderWorld removed = this.worlds.remove(world.getUID());
        if (removed != null) {
            removed.unloadAll();
        }
        return Option.ofNullable(removed);
    }

    public Option<BlockTrader> get(Block block) {
        return find(block.getWorld()).flatMap(world -> world.get(block));
    }

    public Option<BlockTrader> add(BlockTrader trader) {
        return world(trader.world()).add(trader);
    }

    public Option<BlockTrader> remove(Block block) {
        return find(block.getWorld()).flatMap(world -> world.remove(block));
    }

    public boolean breakNaturally(Block block, boolean doBlockWork, WorkstationItemSettings items) {
        return find(block.getWorld()) instanceof Option.Some(TraderWorld world)
                && world.breakNaturally(block, doBlockWork, items);
    }

    /**
     * A read-only view backed by the map, so it reflects later loads and unloads.
     */
    public Collection<TraderWorld> worlds() {
        return Collections.unmodifiableCollection(this.worlds.values());
    }

    /**
     * Saves the dirty cached traders in every tracked world.
     */
    public void save() {
        for (TraderWorld world : this.worlds.values()) {
            world.save();
        }
    }
}
