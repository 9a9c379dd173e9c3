/*
 * Reacts to purchase and close events for merchants registered in TradeSessions. When one of the
 * trader's own offers is bought, it turns off vanilla use counting and experience, lets the trader
 * record the trade, and spawns any resulting experience as an orb above the trader's position.
 * Closing a merchant view removes its session and releases the trader.
 */
package sh.miles.falvtp.trader.session;

import io.papermc.paper.event.player.PlayerPurchaseEvent;

import org.bukkit.Location;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.view.MerchantView;

import sh.miles.falvtp.config.FalvtpConfig;
import sh.miles.falvtp.trader.FalvtpTrader;
import sh.miles.falvtp.trader.TraderPair;

public class TradeSessionsListener implements Listener {
    private final TradeSessions sessions;
    private final FalvtpConfig config;

    public TradeSessionsListener(final TradeSessions sessions, final FalvtpConfig config) {
        this.sessions = sessions;
        this.config = config;
    }

    /**
     * HIGHEST priority with ignoreCancelled lets most other handlers run first and skips purchases
     * they cancelled, so a cancelled trade is never recorded.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPurchase(final PlayerPurchaseEvent event) {
        // Merchants not opened through TradeSessions.open have no entry and are left to default
        // handling.
        final TraderPair session = sessions.sessions.get(event.getMerchant());
        if (session == null) {
            return;
        }

        final MerchantRecipe offer = event.getTrade();
        if (!session.who().offers().contains(offer)) {
            return; // not one of ours
        }

        // Uses and experience are recorded by the trader instead.
        event.setIncreaseTradeUses(false);
        event.setRewardExp(false);

        final FalvtpTrader.TradeResult result = session.who().recordTrade(session.where(), offer, config.trading());
        if (result.orbExperience() > 0) {
            // Example: a position of (10, 64, -3) has its centre at (10.5, 64.5, -2.5), and the
            // offset moves it to (10.5, 65.0, -2.5), half a block above the centre.
            final Location spawn = session.where().pos().toCenter().offset(0, 0.5, 0).toLocation(session.where().world());
            // The consumer sets the orb's experience before the orb is added to the world.
            spawn.getWorld().spawn(spawn, ExperienceOrb.class, orb -> orb.setExperience(result.orbExperience()));
        }
    }

    @EventHandler
    public void onClose(final InventoryCloseEvent event) {
        if (event.getView() instanceof MerchantView view) {
            // remove returns null for merchants that were never registered or were already
            // removed, so those closes are ignored.
            final TraderPair trader = sessions.sessions.remove(view.getMerchant());
            if (trader != null) {
                trader.who().stopTrading();
            }
        }
    }
}
