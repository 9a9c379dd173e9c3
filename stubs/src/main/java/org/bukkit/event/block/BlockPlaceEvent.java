// Stand-in for the Paper server (stubs/): a player placed a block; cancelled, the block goes back.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends CancellableEvent {
    private final Block placed;
    private final Player player;
    private final ItemStack itemInHand;
    /**
     * Fixed at construction, because this stub has no setBuild as Paper does.
     */
    private final boolean canBuild;

    public BlockPlaceEvent(Block placed, Player player, ItemStack itemInHand, boolean canBuild) {
        this.placed = placed;
        this.player = player;
        this.itemInHand = itemInHand;
        this.canBuild = canBuild;
    }

    public Block getBlockPlaced() {
        return placed;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public boolean canBuild() {
        return canBuild;
    }
}
