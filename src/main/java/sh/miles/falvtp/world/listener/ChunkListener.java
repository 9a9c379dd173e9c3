package sh.miles.falvtp.world.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.event.world.WorldUnloadEvent;

import sh.miles.falvtp.world.TraderServer;
import sh.miles.falvtp.world.TraderWorld;

/**
 * Maintains {@link TraderServer} block-storage regions for loaded chunks.
 */
public class ChunkListener implements Listener {
    private final TraderServer server;

    /**
     * Creates the listener.
     *
     * @param server the plugin's TraderServer
     */
    public ChunkListener(final TraderServer server) {
        this.server = server;
    }

    /**
     * Loads the traders of the newly loaded chunk into its world.
     *
     * @param event the Bukkit chunk load event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onChunkLoad(final ChunkLoadEvent event) {
        // Load goes through world(...), whereas unload and save below use find(...) and act only
        // on worlds already tracked.
        server.world(event.getWorld()).load(event.getChunk());
    }

    /**
     * Unloads the traders of the chunk, if its world is tracked.
     *
     * @param event the Bukkit chunk unload event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onChunkUnload(final ChunkUnloadEvent event) {
        server.find(event.getWorld()).ifSome(world -> world.unload(event.getChunk()));
    }

    /**
     * Saves the world's traders, if the world is tracked.
     *
     * @param event the Bukkit world-save event
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldSave(final WorldSaveEvent event) {
        server.find(event.getWorld()).ifSome(TraderWorld::save);
    }

    /**
     * Unloads the world's traders when the world unloads.
     *
     * @param event the Bukkit world-unload event
     */
    @EventHandler(
        priority = EventPriority.MONITOR,
        ignoreCancelled = true
    )
    public void onWorldUnload(final WorldUnloadEvent event) {
        // This is skipped when the unload is cancelled, so trader state is dropped only for worlds
        // that really unload.
        server.unload(event.getWorld());
    }
}
