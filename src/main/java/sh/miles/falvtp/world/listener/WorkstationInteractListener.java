package sh.miles.falvtp.world.listener;

import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;

import sh.miles.falvtp.world.capture.CaptureFeature;

/**
 * Fans player block interaction out to the registered {@link CaptureFeature}s, stopping once a
 * feature has denied use of the interacted block.
 */
public class WorkstationInteractListener implements Listener {
    private final List<CaptureFeature> features;

    /**
     * Creates the listener.
     *
     * @param features the workstation transformation features to fan out to
     */
    public WorkstationInteractListener(final List<CaptureFeature> features) {
        this.features = List.copyOf(features);
    }

    /**
     * HIGH makes this run before TraderInteractListener, which uses HIGHEST.
     */
    @EventHandler(
        priority = EventPriority.HIGH,
        ignoreCancelled = true
    )
    public void onWorkstationInteract(final PlayerInteractEvent event) {
        for (final CaptureFeature feature : features) {
            feature.onTransform(event);
            // This checks the block-use result rather than isCancelled. Cancelling a
            // PlayerInteractEvent also sets it to DENY, so either one stops the loop.
            if (event.useInteractedBlock() == Event.Result.DENY) return;
        }
    }
}
