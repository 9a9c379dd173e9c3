package sh.miles.falvtp.world.listener;

import io.papermc.paper.math.Position;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

import sh.miles.falvtp.trader.FalvtpTrader;
import sh.miles.falvtp.trader.Trader;
import sh.miles.falvtp.utils.Option;
import sh.miles.falvtp.utils.Workstation;
import sh.miles.falvtp.world.BlockTrader;
import sh.miles.falvtp.world.TraderServer;

/**
 * Registers a block trader when one of the plugin's workstations is placed.
 */
public class BlockPlaceListener implements Listener {
    private final TraderServer server;

    /**
     * Creates the listener.
     *
     * @param server the live blockbound trader registry
     */
    public BlockPlaceListener(final TraderServer server) {
        this.server = server;
    }

    /**
     * Registers the blockbound trader for a placed plugin workstation, restoring a captured
     * snapshot when the item carries one.
     *
     * @param event the block placement event
     */
    @EventHandler(
        priority = EventPriority.MONITOR,
        ignoreCancelled = true
    )
    public void onBlockPlace(final BlockPlaceEvent event) {
        // This runs at MONITOR and skips cancelled or unbuildable placements, so a trader is only
        // registered for a block that actually stays.
        if (!event.canBuild()) return;
        final ItemStack item = event.getItemInHand();
        final Workstation workstation = Workstation.ofItem(item);
        if (workstation == null) return;
        final Location location = event.getBlockPlaced().getLocation();
        // A captured item restores its villager's snapshot. A plain workstation gets a fresh
        // trader of the workstation's profession, located at the placed block.
        final FalvtpTrader trader = FalvtpTrader.Snapshot.CODEC.tryRead(
            item.getPersistentDataContainer()) instanceof Option.Some(final FalvtpTrader.Snapshot snapshot)
            ? FalvtpTrader.restore(snapshot)
            : FalvtpTrader.create(
                Trader.at(location.getWorld(), Position.block(location)), workstation.profession());
        server.add(new BlockTrader(location, trader));
    }
}
