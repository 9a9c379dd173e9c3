// Stand-in for the Paper server (stubs/): one block position in a world; its type lives in the chunk.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.SoundGroup;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Chunk getChunk() {
        return world.getChunkAt(x >> 4, z >> 4);
    }

    public Material getType() {
        return getChunk().getType(x, y, z);
    }

    /**
     * Stores the type and prints a line with no physics; Bukkit's setType applies physics to
     * neighbours by default.
     */
    public void setType(Material type) {
        getChunk().setType(x, y, z, type);
        Server.print("[block] " + this + " " + type.getKey().value());
    }

    public BlockData getBlockData() {
        return new BlockData(getType());
    }

    public SoundGroup getBlockSoundGroup() {
        return new SoundGroup(getType());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Block that && world == that.world && x == that.x && y == that.y && z == that.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }

    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
