// Stand-in for the Paper server (stubs/): a window that a player has open.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class InventoryView {
    private final Player player;
    private final Component title;

    public InventoryView(Player player, Component title) {
        this.player = player;
        this.title = title;
    }

    public Player getPlayer() {
        return player;
    }

    public Component title() {
        return title;
    }
}
