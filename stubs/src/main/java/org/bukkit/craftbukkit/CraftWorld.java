// Stand-in for the Paper server (stubs/): a world and its server side.
package org.bukkit.craftbukkit;

import net.minecraft.server.level.ServerLevel;

import org.bukkit.Server;
import org.bukkit.World;

public class CraftWorld extends World {
    private final ServerLevel handle = new ServerLevel(this);

    public CraftWorld(Server server, String name) {
        super(server, name);
    }

    public ServerLevel getHandle() {
        return handle;
    }
}
