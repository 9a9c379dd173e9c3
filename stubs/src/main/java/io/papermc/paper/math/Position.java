// Stand-in for the Paper server (stubs/): a position without a world, whole or fine.
package io.papermc.paper.math;

import org.bukkit.Location;
import org.bukkit.World;

public record Position(double x, double y, double z) {
    public static Position block(Location location) {
        return new Position(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public int blockX() {
        return (int) Math.floor(x);
    }

    public int blockY() {
        return (int) Math.floor(y);
    }

    public int blockZ() {
        return (int) Math.floor(z);
    }

    public Position toBlock() {
        return new Position(blockX(), blockY(), blockZ());
    }

    /** The centre of this position's block. */
    public Position toCenter() {
        return new Position(blockX() + 0.5, blockY() + 0.5, blockZ() + 0.5);
    }

    public Position offset(double x, double y, double z) {
        return new Position(this.x + x, this.y + y, this.z + z);
    }

    public Location toLocation(World world) {
        return new Location(world, x, y, z);
    }
}
