// Stand-in for the Paper server (stubs/): a player and its server side, which holds the open window.
package org.bukkit.craftbukkit.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MerchantMenu;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.view.MerchantView;

public class CraftPlayer extends Player {
    private final ServerPlayer handle = new ServerPlayer(this);

    public CraftPlayer(String name, Location location) {
        super(name, location);
    }

    public ServerPlayer getHandle() {
        return handle;
    }

    /** The close event fires first; then the merchant is free for another player. */
    @Override
    public void closeInventory() {
        if (handle.containerMenu instanceof MerchantMenu menu) {
            handle.containerMenu = null;
            MerchantView view = menu.getBukkitView();
            new InventoryCloseEvent(view).callEvent();
            view.getMerchant().setTrader(null);
            Server.print("[window] " + getName() + " closes \"" + Server.plain(view.title()) + "\"");
        }
    }
}
