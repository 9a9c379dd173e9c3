package sh.miles.falvtp.world.capture;

import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * A capture method for turning a world object into a {@link sh.miles.falvtp.world.BlockTrader}.
 *
 * <p>Each feature hooks Bukkit events directly, so the plugin's interaction listeners fan out to a
 * {@code List<CaptureFeature>} and a future feature simply adds another implementation.
 */
public interface CaptureFeature {

    /**
     * Handles a player interacting with an entity, consuming the event when this feature captures
     * the entity.
     *
     * @param event the entity-interaction event
     */
    void onInteract(PlayerInteractAtEntityEvent event);

    /**
     * Handles a player interacting with a block, transforming it when this feature captures it.
     *
     * @param event the block-interaction event
     */
    void onTransform(PlayerInteractEvent event);
}
