// Stand-in for the Paper server (stubs/): worlds, players, plugins, events and the tick clock. It prints
// what players would see or hear, one line each.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.TranslatableComponent;
import net.kyori.adventure.text.flattener.ComponentFlattener;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private static final List<String> LEVEL_NAMES = List.of("Novice", "Apprentice", "Journeyman", "Expert", "Master");
    /** Renders text as an English client shows it: a translated name becomes the last word of its key. */
    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.builder()
            .flattener(ComponentFlattener.builder()
                    .mapper(TextComponent.class, TextComponent::content)
                    .mapper(TranslatableComponent.class, Server::english)
                    .build())
            .build();

    private final List<World> worlds = new ArrayList<>();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final RegionScheduler regionScheduler = new RegionScheduler(this);
    private final List<ScheduledTask> tasks = new ArrayList<>();
    private long currentTick;
    private int lastEntityId;

    public Server() {
        Bukkit.setServer(this);
    }

    public List<World> getWorlds() {
        return List.copyOf(worlds);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public RegionScheduler getRegionScheduler() {
        return regionScheduler;
    }

    public World createWorld(String name) {
        World world = new CraftWorld(this, name);
        worlds.add(world);
        return world;
    }

    /** The player of that name, who joins in survival at the first world's spawn when new. */
    public CraftPlayer player(String name) {
        return players.computeIfAbsent(name, n -> {
            print("[join] " + n);
            return new CraftPlayer(n, new Location(worlds.getFirst(), 0.5, 64, 0.5));
        });
    }

    /** Ids count from 1 on each server. */
    public int nextEntityId() {
        return ++lastEntityId;
    }

    /** Runs the task on the tick {@code delay} ticks from now. */
    public ScheduledTask schedule(Plugin plugin, long delay, Consumer<ScheduledTask> task) {
        ScheduledTask scheduled = new ScheduledTask(plugin, currentTick + Math.max(1, delay), task);
        tasks.add(scheduled);
        return scheduled;
    }

    /** Advances every world's clocks by {@code ticks}, running the tasks that fall due. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            worlds.forEach(World::tick);
            for (ScheduledTask task : List.copyOf(tasks)) {
                if (task.due() <= currentTick) {
                    tasks.remove(task);
                    task.run();
                }
            }
        }
    }

    /** Reads plugin.yml through {@code loader} and creates its main class, as a server's plugin loader does. */
    public JavaPlugin loadPlugin(ClassLoader loader, Path pluginsFolder) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("plugin.yml not found");
            }
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, pluginsFolder.resolve(name), loader);
        return plugin;
    }

    public void enablePlugin(JavaPlugin plugin) {
        print("[plugin] enabling " + plugin.getName());
        plugin.setEnabled(true);
    }

    /** Disables the plugin, then drops its listeners and its pending tasks. */
    public void disablePlugin(JavaPlugin plugin) {
        print("[plugin] disabling " + plugin.getName());
        plugin.setEnabled(false);
        pluginManager.unregister(plugin);
        tasks.removeIf(task -> task.getOwningPlugin() == plugin);
    }

    public static void print(String line) {
        System.out.println(line);
    }

    public static String plain(Component component) {
        return PLAIN.serialize(component);
    }

    private static String english(TranslatableComponent component) {
        String key = component.key();
        String last = key.substring(key.lastIndexOf('.') + 1);
        if (key.startsWith("merchant.level.") && last.matches("[1-5]")) {
            return LEVEL_NAMES.get(Integer.parseInt(last) - 1);
        }
        return Character.toUpperCase(last.charAt(0)) + last.substring(1).replace('_', ' ');
    }
}
