// Stand-in for the Paper server (stubs/): a player clicks a block; cancelling denies both the block's use
// and the held item's.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends Event implements Cancellable {
    private final Player player;
    private final Action action;
    private final ItemStack item;
    private final Block clicked;
    private final EquipmentSlot hand;
    /**
     * Starts at DEFAULT here; Paper starts it at ALLOW when a block was clicked and at DENY when
     * none was.
     */
    private Result useClickedBlock = Result.DEFAULT;
    private Result useItemInHand = Result.DEFAULT;

    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clicked, EquipmentSlot hand) {
        this.player = player;
        this.action = action;
        this.item = item;
        this.clicked = clicked;
        this.hand = hand;
    }

    public Player getPlayer() {
        return player;
    }

    public Action getAction() {
        return action;
    }

    public ItemStack getItem() {
        return item;
    }

    public Block getClickedBlock() {
        return clicked;
    }

    public EquipmentSlot getHand() {
        return hand;
    }

    public Result useInteractedBlock() {
        return useClickedBlock;
    }

    public Result useItemInHand() {
        return useItemInHand;
    }

    @Override
    public boolean isCancelled() {
        return useClickedBlock == Result.DENY;
    }

    @Override
    public void setCancelled(boolean cancel) {
        // Uncancelling resets both to DEFAULT, where Paper keeps any value that was not DENY.
        useClickedBlock = cancel ? Result.DENY : Result.DEFAULT;
        useItemInHand = cancel ? Result.DENY : Result.DEFAULT;
    }
}
