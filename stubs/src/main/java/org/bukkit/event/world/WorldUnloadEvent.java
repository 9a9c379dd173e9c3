// Stand-in for the Paper server (stubs/): a world is about to unload; the stand-in never unloads its one world.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.CancellableEvent;

public class WorldUnloadEvent extends CancellableEvent {
    private final World world;

    public WorldUnloadEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
