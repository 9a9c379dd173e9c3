// Stand-in for the Paper server (stubs/): a 16 by 16 column of blocks with its own data; it keeps both
// while unloaded, as a saved world does.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.persistence.PersistentDataContainer;

public class Chunk {
    private final World world;
    private final int x;
    private final int z;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final Map<Long, Material> blocks = new HashMap<>();
    private boolean loaded;

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public boolean isLoaded() {
        return loaded;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public long getChunkKey() {
        return getChunkKey(x, z);
    }

    public static long getChunkKey(int x, int z) {
        return (long) x & 0xffffffffL | ((long) z & 0xffffffffL) << 32;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    /** The block at world coordinates inside this chunk. */
    public Material getType(int blockX, int blockY, int blockZ) {
        return blocks.getOrDefault(blockKey(blockX, blockY, blockZ), Material.AIR);
    }

    public void setType(int blockX, int blockY, int blockZ, Material type) {
        blocks.put(blockKey(blockX, blockY, blockZ), type);
    }

    private static long blockKey(int blockX, int blockY, int blockZ) {
        return (long) blockY << 8 | (blockX & 0xF) << 4 | blockZ & 0xF;
    }
}
