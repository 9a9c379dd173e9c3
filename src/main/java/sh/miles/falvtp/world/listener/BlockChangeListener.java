package sh.miles.falvtp.world.listener;

import java.util.Iterator;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;

import sh.miles.falvtp.config.FalvtpConfig;
import sh.miles.falvtp.utils.Option;
import sh.miles.falvtp.world.TraderServer;

/**
 * Keeps a trader from outliving its block: a trader's block that is broken, burnt or blown up gives
 * the trader back as its workstation item, or is kept, as the protection settings say.
 */
public class BlockChangeListener implements Listener {
    private final TraderServer server;
    private final FalvtpConfig config;

    /**
     * Creates the listener.
     *
     * @param server the live trader registry whose blocks are watched
     * @param config the plugin configuration, supplying the protection settings and the item look
     */
    public BlockChangeListener(final TraderServer server, final FalvtpConfig config) {
        this.server = server;
        this.config = config;
    }

    /**
     * HIGHEST with ignoreCancelled acts only on breaks that another handler let through. The game
     * breaks the block; its own drop of the plain block is held back, so only the trader's item drops.
     *
     * @param event the block break event
     */
    @EventHandler(
        priority = EventPriority.HIGHEST,
        ignoreCancelled = true
    )
    public void onBlockBreak(final BlockBreakEvent event) {
        final Block block = event.getBlock();
        if (!(server.get(block) instanceof Option.Some)) return;
        event.setDropItems(false);
        // A creative break drops the item only with creative-drops on; otherwise the trader is just
        // forgotten.
        if (event.getPlayer().getGameMode() == GameMode.CREATIVE && !config.protection().creativeDrops()) {
            server.remove(block);
        } else {
            server.breakNaturally(block, false, config.item());
        }
    }

    /**
     * PROTECT cancels the burn. DROP lets the block burn and drops the trader's item.
     *
     * @param event the block burn event
     */
    @EventHandler(
        priority = EventPriority.HIGHEST,
        ignoreCancelled = true
    )
    public void onBlockBurn(final BlockBurnEvent event) {
        final Block block = event.getBlock();
        if (!(server.get(block) instanceof Option.Some)) return;
        if (config.protection().fire() == FalvtpConfig.Mode.PROTECT) {
            event.setCancelled(true);
        } else {
            server.breakNaturally(block, false, config.item());
        }
    }

    /**
     * Handles an explosion of an entity, such as primed TNT.
     *
     * @param event the entity explosion event
     */
    @EventHandler(
        priority = EventPriority.HIGHEST,
        ignoreCancelled = true
    )
    public void onEntityExplode(final EntityExplodeEvent event) {
        explode(event.blockList());
    }

    /**
     * Handles an explosion of a block, such as a bed outside the overworld.
     *
     * @param event the block explosion event
     */
    @EventHandler(
        priority = EventPriority.HIGHEST,
        ignoreCancelled = true
    )
    public void onBlockExplode(final BlockExplodeEvent event) {
        explode(event.blockList());
    }

    private void explode(final List<Block> blocks) {
        // A trader's block leaves the explosion's list in both modes, so the game neither destroys
        // nor drops it. DROP then breaks it here with the trader's item in place of the game's drop.
        final boolean drop = config.protection().explosions() == FalvtpConfig.Mode.DROP;
        for (final Iterator<Block> iterator = blocks.iterator(); iterator.hasNext(); ) {
            final Block block = iterator.next();
            if (server.get(block) instanceof Option.Some) {
                iterator.remove();
                if (drop) {
                    server.breakNaturally(block, true, config.item());
                }
            }
        }
    }
}
