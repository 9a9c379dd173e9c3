/*
 * Tracks open trade menus by mapping each newly created Merchant to the TraderPair it serves, so
 * the listener in this package can find the trader behind a window. open claims a trader that has
 * no customer, builds and opens a merchant view, and registers a sync callback. That callback
 * later refreshes the recipes and re-sends the offers on the player's scheduler, but only while
 * the player still holds that merchant. The sessions map is shared with TradeSessionsListener,
 * which removes entries on inventory close. closeAll only closes windows and leaves that removal
 * to the close handler.
 */
package sh.miles.falvtp.trader.session;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MerchantMenu;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.MenuType;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.view.MerchantView;
import org.bukkit.plugin.Plugin;
import org.jspecify.annotations.Nullable;

import sh.miles.falvtp.config.FalvtpConfig;
import sh.miles.falvtp.trader.FalvtpTrader;
import sh.miles.falvtp.trader.TraderPair;

public class TradeSessions {
    private final Plugin plugin;
    private final FalvtpConfig config;

    /**
     * Package-private so TradeSessionsListener can look up and remove entries. Each open call
     * creates its own Merchant, so every window gets a distinct key.
     */
    final Map<Merchant, TraderPair> sessions = new HashMap<>();

    public TradeSessions(final Plugin plugin, final FalvtpConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    /**
     * Opens the trading window for {@code player} against {@code trader}, claiming the trader for
     * that session. Returns {@code false} when a customer is already present or the window could
     * not be opened.
     */
    public boolean open(final Player player, final TraderPair trader, @Nullable final Component title) {
        final FalvtpTrader who = trader.who();
        // A non-null customer means another session holds this trader. Returning here, before
        // anything is created, leaves nothing to clean up.
        if (who.customer() != null) {
            return false;
        }
        final Component menuTitle = title == null ? config.menuTitle(who) : title;

        who.setPriceControl(config.priceControl());
        final Merchant merchant = Bukkit.createMerchant();
        // The callback captures this specific merchant. sync checks that the player is still its
        // trader, so calls that arrive after the window has closed do nothing.
        who.startTrading(player, () -> sync(player, merchant, who));
        merchant.setRecipes(who.offers());
        // Registered before the view opens, so purchase and close events from this menu can
        // already find the session.
        sessions.put(merchant, trader);

        final MerchantView view = MenuType.MERCHANT.builder()
                .title(menuTitle)
                .merchant(merchant)
                .build(player);
        view.open();

        if (!player.equals(merchant.getTrader())) {
            // The menu never opened; release the claim.
            sessions.remove(merchant);
            // Undoes the startTrading claim so the trader can accept a later customer.
            who.stopTrading();
            return false;
        }
        // Sent only after the menu is confirmed open, because sendOffers acts only when the
        // player's container menu is a MerchantMenu.
        sendOffers(player, who);
        return true;
    }

    /**
     * Closes every open trading window.
     */
    public void closeAll() {
        // Iterates over a copy because each closeInventory fires the close event, and its handler
        // removes the merchant from sessions. Iterating the live HashMap key set during that
        // removal would throw ConcurrentModificationException.
        for (final Merchant merchant : List.copyOf(sessions.keySet())) {
            final HumanEntity customer = merchant.getTrader();
            if (customer != null) {
                customer.closeInventory();
            }
        }
    }

    private void sync(final Player player, final Merchant merchant, final FalvtpTrader trader) {
        player.getScheduler().run(plugin, task -> {
            // Skips callbacks that arrive after the window closed or after the player moved to
            // another merchant.
            if (player.equals(merchant.getTrader())) {
                merchant.setRecipes(trader.offers());
                sendOffers(player, trader);
            }
        }, null);
    }

    /** Re-sends the offers with the trader's level + XP so the client progress bar can move. */
    private static void sendOffers(final Player player, final FalvtpTrader trader) {
        final ServerPlayer serverPlayer = ((CraftPlayer) player).getHandle();
        // Does nothing when the player's open container is not a merchant menu.
        if (serverPlayer.containerMenu instanceof MerchantMenu menu) {
            menu.updateSellItem();
            // Uses the menu's own container id so the client applies the offers to the window it
            // currently has open.
            serverPlayer.sendMerchantOffers(
                    menu.containerId,
                    menu.getOffers(),
                    trader.level(),
                    trader.experience(),
                    true,
                    true
            );
        }
    }
}
