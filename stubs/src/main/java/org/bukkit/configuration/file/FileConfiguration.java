// Stand-in for the Paper server (stubs/): a YAML file read through snakeyaml, as Bukkit's YAML gives its
// values (whole numbers as Integer or Long, decimals as Double), with defaults behind it. A file that is
// not valid YAML is logged and read as empty, as Bukkit's getConfig does.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.jspecify.annotations.Nullable;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.Mark;
import org.yaml.snakeyaml.error.MarkedYAMLException;
import org.yaml.snakeyaml.error.YAMLException;

public class FileConfiguration extends ConfigurationSection {
    private final @Nullable ConfigurationSection defaults;

    public FileConfiguration(Path file, @Nullable URL defaults) {
        super(read(file));
        try (InputStream in = defaults == null ? null : defaults.openStream()) {
            this.defaults = in == null ? null : new ConfigurationSection(mapOf(new Yaml().load(in)));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    @Override
    public @Nullable Object get(String path) {
        Object value = super.get(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    private static Map<?, ?> read(Path file) {
        if (!Files.exists(file)) {
            return Map.of();
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            return mapOf(new Yaml().load(reader));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (YAMLException exception) {
            String problem = exception instanceof MarkedYAMLException marked
                    ? (marked.getContext() == null ? "" : marked.getContext() + at(marked.getContextMark()) + ", ")
                            + marked.getProblem() + at(marked.getProblemMark())
                    : exception.getMessage();
            LoggerFactory.getLogger("Server").error("Cannot load {}: {}", file, problem);
            return Map.of();
        }
    }

    private static String at(@Nullable Mark mark) {
        return mark == null ? "" : " at line " + (mark.getLine() + 1) + ", column " + (mark.getColumn() + 1);
    }

    private static Map<?, ?> mapOf(@Nullable Object yaml) {
        // A document whose top level is not a map is read as empty without a log line, unlike
        // Bukkit, which reports that the top level is not a map.
        return yaml instanceof Map<?, ?> map ? map : Map.of();
    }
}
