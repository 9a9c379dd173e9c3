package sh.miles.falvtp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.Main;

import sh.miles.falvtp.world.BlockTrader;

/**
 * The stand-in server running this plugin from the test class path, driven by console commands. It
 * collects what the server prints.
 */
public final class Console implements AutoCloseable {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream original = System.out;
    private final Main main;

    /** Starts the server in {@code root}, with {@code config} as its config.yml unless it is empty. */
    public Console(final Path root, final String config) throws Exception {
        if (!config.isEmpty()) {
            Files.createDirectories(root.resolve("plugins/falvtp"));
            Files.writeString(root.resolve("plugins/falvtp/config.yml"), config);
        }
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        main = new Main(root, Console.class.getClassLoader());
    }

    /** Runs the commands and returns all that was printed since the last call. */
    public String run(final String... commands) {
        for (final String command : commands) {
            main.run(command);
        }
        final String out = printed.toString(StandardCharsets.UTF_8);
        printed.reset();
        return out;
    }

    /** Player Alex (entity 1) binds the soul of a librarian (entity 2) to a lectern at 3 64 3. */
    public String bindLibrarian() {
        return run("player Alex", "spawn villager librarian 1 plains 5 64 5", "sneak on", "hold glass_bottle", "use 2",
                "sneak off", "set 3 64 3 lectern", "click 3 64 3");
    }

    public FalvtpPlugin plugin() {
        return (FalvtpPlugin) main.plugin();
    }

    public World world() {
        return main.world();
    }

    public BlockTrader trader(final int x, final int y, final int z) {
        final Block block = world().getBlockAt(x, y, z);
        return plugin().traders().get(block).orElseThrow();
    }

    /** The index of the first shown offer whose line holds {@code text}. */
    public static int offer(final String printed, final String text) {
        final Matcher line = Pattern.compile("(?m)^  (\\d+): .*" + Pattern.quote(text)).matcher(printed);
        if (!line.find()) throw new AssertionError("No offer with " + text + " in:\n" + printed);
        return Integer.parseInt(line.group(1));
    }

    @Override
    public void close() {
        main.stop();
        System.setOut(original);
    }
}
