package sh.miles.falvtp.world.listener;

import net.kyori.adventure.sound.Sound;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

import sh.miles.falvtp.config.FalvtpConfig;
import sh.miles.falvtp.trader.session.TradeSessions;
import sh.miles.falvtp.utils.Option;
import sh.miles.falvtp.world.BlockTrader;
import sh.miles.falvtp.world.TraderServer;

/**
 * Opens a trading session when a player right-clicks a block trader.
 */
public class TraderInteractListener implements Listener {
    private final TradeSessions sessions;
    private final TraderServer server;
    private final FalvtpConfig config;

    /**
     * Creates the listener.
     *
     * @param sessions the trading session owner
     * @param server the live trader registry whose blockbound traders can be opened
     * @param config the plugin configuration, supplying the trading settings, open sound, and the
     *               sneak-bypass switch
     */
    public TraderInteractListener(
        final TradeSessions sessions, final TraderServer server, final FalvtpConfig config
    ) {
        this.sessions = sessions;
        this.server = server;
        this.config = config;
    }

    /**
     * HIGHEST runs after WorkstationInteractListener at HIGH. A vial binding cancels the event, so
     * binding and opening never happen on the same click.
     */
    @EventHandler(
        priority = EventPriority.HIGHEST,
        ignoreCancelled = true
    )
    public void onTraderInteract(final PlayerInteractEvent event) {
        // Only the main-hand block click opens a trader. With the sneak bypass on, sneaking
        // players use the block normally.
        if (event.getHand() != EquipmentSlot.HAND
            || event.getAction() != Action.RIGHT_CLICK_BLOCK
            || (config.sneakBypass() && event.getPlayer().isSneaking())
            || !(server.get(event.getClickedBlock()) instanceof Option.Some(final BlockTrader trader))
        ) return;
        // Cancelling stops the block's normal use when a trader is opened.
        event.setCancelled(true);

        // The restock happens before the session opens, so the trades shown are current. When
        // restocks are limited to work hours, none happens outside them.
        if (!config.restockWorkHoursOnly() || trader.isWorkTime()) {
            trader.trader().tryRestock(trader.world(), config.trading());
        }
        // A refused open plays the deny sound instead. Either sound may be null, in which case
        // nothing plays.
        final Sound sound = sessions.open(event.getPlayer(), trader.pair(), null)
            ? config.openSound()
            : config.denySound();
        if (sound != null) {
            final Location at = trader.location().toCenterLocation();
            at.getWorld().playSound(sound, at.getX(), at.getY(), at.getZ());
        }
    }
}
