package sh.miles.falvtp.world.listener;

import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;

import sh.miles.falvtp.world.capture.CaptureFeature;

/**
 * Fans villager interaction out to the registered {@link CaptureFeature}s, stopping once a feature
 * has consumed the event.
 */
public class EntityInteractListener implements Listener {
    private final List<CaptureFeature> features;

    /**
     * Creates the listener.
     *
     * @param features the villager capture features to fan out to
     */
    public EntityInteractListener(final List<CaptureFeature> features) {
        // The features are copied once, so list order fixes which feature gets first claim on an
        // interaction.
        this.features = List.copyOf(features);
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityInteract(final PlayerInteractAtEntityEvent event) {
        for (final CaptureFeature feature : features) {
            feature.onInteract(event);
            // A cancelled event counts as consumed, and no later feature sees it.
            if (event.isCancelled()) return;
        }
    }
}
