// Stand-in for the Paper server (stubs/): a plugin's main class, with its data folder, config.yml and logger.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private Path dataFolder;
    private ClassLoader loader;
    private @Nullable FileConfiguration config;
    private boolean enabled;

    /** What the server's plugin loader sets before the plugin is enabled. */
    public final void init(Server server, String name, Path dataFolder, ClassLoader loader) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.loader = loader;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /** Runs onEnable or onDisable when the state changes. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Path getDataPath() {
        return dataFolder;
    }

    public Logger getSLF4JLogger() {
        return LoggerFactory.getLogger(name);
    }

    /** Writes the bundled config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        Path file = dataFolder.resolve("config.yml");
        try (InputStream bundled = loader.getResourceAsStream("config.yml")) {
            if (!Files.exists(file) && bundled != null) {
                Files.createDirectories(dataFolder);
                Files.copy(bundled, file);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** The data folder's config.yml, read once, with the bundled one behind it for missing paths. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration(dataFolder.resolve("config.yml"), loader.getResource("config.yml"));
        }
        return config;
    }
}
