// Stand-in for the Paper server (stubs/): the server side of the server: its overworld is the first world loaded.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.CraftWorld;

public final class MinecraftServer {
    private static final MinecraftServer SERVER = new MinecraftServer();

    private MinecraftServer() {
    }

    public static MinecraftServer getServer() {
        return SERVER;
    }

    public ServerLevel overworld() {
        return ((CraftWorld) Bukkit.getWorlds().getFirst()).getHandle();
    }
}
