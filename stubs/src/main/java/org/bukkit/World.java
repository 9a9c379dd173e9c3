// Stand-in for the Paper server (stubs/): a world with its clocks, biomes, chunks and entities.
package org.bukkit;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.kyori.adventure.audience.Audience;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.ItemStack;

public class World implements Audience {
    /** Chunks -2 to 1 on each axis, around spawn, are loaded before any plugin starts. */
    private static final int SPAWN_CHUNKS = 2;

    private final Server server;
    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final Map<Long, Chunk> chunks = new HashMap<>();
    private final Map<Long, Biome> biomes = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    private long dayTime;

    protected World(Server server, String name) {
        this.server = server;
        this.name = name;
        for (int x = -SPAWN_CHUNKS; x < SPAWN_CHUNKS; x++) {
            for (int z = -SPAWN_CHUNKS; z < SPAWN_CHUNKS; z++) {
                chunk(x, z).setLoaded(true);
            }
        }
    }

    public Server getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return uid;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** The day time, which counts on across days. */
    public long getFullTime() {
        return dayTime;
    }

    public void setFullTime(long time) {
        dayTime = time;
    }

    /** The time of day, 0 to 23999. */
    public long getTime() {
        // A negative full time gives a negative value here, since Java's remainder keeps the sign;
        // Bukkit adds 24000 in that case.
        return dayTime % 24000L;
    }

    void tick() {
        gameTime++;
        dayTime++;
    }

    public Biome getBiome(int x, int y, int z) {
        // Biomes are kept per block column here, ignoring y, unlike the game, which stores them in
        // 4 by 4 by 4 cells.
        return biomes.getOrDefault(Chunk.getChunkKey(x, z), Biome.PLAINS);
    }

    public void setBiome(int x, int y, int z, Biome biome) {
        biomes.put(Chunk.getChunkKey(x, z), biome);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** The chunk, loaded first when it is not, as a synchronous load does. */
    public Chunk getChunkAt(int x, int z) {
        loadChunk(x, z);
        return chunk(x, z);
    }

    public Chunk[] getLoadedChunks() {
        return chunks.values().stream().filter(Chunk::isLoaded).toArray(Chunk[]::new);
    }

    public boolean isChunkLoaded(int x, int z) {
        // Asking about a chunk not seen before records it, so a later load reports it as not
        // generated; Bukkit's check creates nothing.
        return chunk(x, z).isLoaded();
    }

    public void loadChunk(int x, int z) {
        boolean generated = !chunks.containsKey(Chunk.getChunkKey(x, z));
        Chunk chunk = chunk(x, z);
        if (!chunk.isLoaded()) {
            chunk.setLoaded(true);
            server.getPluginManager().callEvent(new ChunkLoadEvent(chunk, generated));
        }
    }

    public boolean unloadChunk(int x, int z) {
        Chunk chunk = chunk(x, z);
        if (!chunk.isLoaded()) {
            return false;
        }
        server.getPluginManager().callEvent(new ChunkUnloadEvent(chunk));
        chunk.setLoaded(false);
        return true;
    }

    private Chunk chunk(int x, int z) {
        return chunks.computeIfAbsent(Chunk.getChunkKey(x, z), key -> new Chunk(this, x, z));
    }

    public List<Entity> getEntities() {
        return List.copyOf(entities);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        playSound(location, sound, volume, pitch);
    }

    public void playSound(Entity entity, Sound sound, SoundCategory category, float volume, float pitch) {
        playSound(entity.getLocation(), sound, volume, pitch);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Server.print("[sound] " + sound.getKey().asString() + " at " + location);
    }

    @Override
    public void playSound(net.kyori.adventure.sound.Sound sound, double x, double y, double z) {
        Server.print("[sound] " + sound.name().asString() + " at " + new Location(this, x, y, z));
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        Server.print("[particle] " + particle.name().toLowerCase() + " x" + count + " at " + location);
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        spawnParticle(particle, location, count);
    }

    public <T> void playEffect(Location location, Effect effect, T data) {
        Server.print("[effect] " + effect.name().toLowerCase() + " at " + location);
    }

    /** Only experience orbs are spawned this way here. */
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        Preconditions.checkArgument(type == ExperienceOrb.class, "The stand-in spawns only experience orbs: %s", type);
        T entity = type.cast(new ExperienceOrb(location));
        function.accept(entity);
        Server.print("[orb] " + ((ExperienceOrb) entity).getExperience() + " xp at " + location);
        return entity;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        // The item lands exactly at the location and joins no entity list; Bukkit's natural drop
        // adds a small random offset.
        Server.print("[drop] " + item + " at " + location);
        return new Item(location, item);
    }
}
