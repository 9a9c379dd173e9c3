// Stand-in for the Paper server (stubs/): a player trades in a merchant window; cancelled, nothing changes hands.
package io.papermc.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

/**
 * Paper's event extends PlayerEvent and implements Cancellable; this stub extends CancellableEvent
 * instead.
 */
public class PlayerPurchaseEvent extends CancellableEvent {
    private final Player player;
    private final Merchant merchant;
    private MerchantRecipe trade;
    private boolean rewardExp;
    private boolean increaseTradeUses;

    public PlayerPurchaseEvent(Player player, Merchant merchant, MerchantRecipe trade, boolean rewardExp, boolean increaseTradeUses) {
        this.player = player;
        this.merchant = merchant;
        this.trade = trade;
        this.rewardExp = rewardExp;
        this.increaseTradeUses = increaseTradeUses;
    }

    public Player getPlayer() {
        return player;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public MerchantRecipe getTrade() {
        return trade;
    }

    public void setTrade(MerchantRecipe trade) {
        this.trade = trade;
    }

    public boolean isRewardingExp() {
        return rewardExp;
    }

    public void setRewardExp(boolean rewardExp) {
        this.rewardExp = rewardExp;
    }

    public boolean willIncreaseTradeUses() {
        return increaseTradeUses;
    }

    public void setIncreaseTradeUses(boolean increaseTradeUses) {
        this.increaseTradeUses = increaseTradeUses;
    }
}
