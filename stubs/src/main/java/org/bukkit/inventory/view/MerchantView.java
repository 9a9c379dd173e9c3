// Stand-in for the Paper server (stubs/): a merchant window, opened for one player.
package org.bukkit.inventory.view;

import net.kyori.adventure.text.Component;
import net.minecraft.world.inventory.MerchantMenu;

import org.bukkit.Server;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Merchant;

public class MerchantView extends InventoryView {
    private final Merchant merchant;

    public MerchantView(Player player, Component title, Merchant merchant) {
        super(player, title);
        this.merchant = merchant;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    /** Closes the player's open window first; a merchant that trades with another player stays shut. */
    public void open() {
        CraftPlayer player = (CraftPlayer) getPlayer();
        player.closeInventory();
        if (merchant.getTrader() != null) {
            return;
        }
        merchant.setTrader(player);
        player.getHandle().containerMenu = new MerchantMenu(player.getHandle().nextContainerCounter(), this);
        Server.print("[window] " + player.getName() + " opens \"" + Server.plain(title()) + "\"");
    }
}
