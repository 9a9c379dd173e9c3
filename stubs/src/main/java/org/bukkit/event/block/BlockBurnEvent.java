// Stand-in for the Paper server (stubs/): fire burns a block away; cancelled, the block stays.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.CancellableEvent;

public class BlockBurnEvent extends CancellableEvent {
    private final Block block;

    public BlockBurnEvent(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
