// Stand-in for the Paper server (stubs/): the server side of a world.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;

import org.bukkit.craftbukkit.CraftWorld;

public class ServerLevel {
    private final CraftWorld world;
    private final Map<String, Random> randomSequences = new HashMap<>();

    public ServerLevel(CraftWorld world) {
        this.world = world;
    }

    public CraftWorld getWorld() {
        return world;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.SERVER;
    }

    public MinecraftServer getServer() {
        return MinecraftServer.getServer();
    }

    /** The world's random of that name, seeded from the world's and the sequence's names. */
    public Random getRandomSequence(String name) {
        return randomSequences.computeIfAbsent(name, key -> new Random(31L * world.getName().hashCode() + key.hashCode()));
    }

    public long getDayTime() {
        return world.getFullTime();
    }
}
