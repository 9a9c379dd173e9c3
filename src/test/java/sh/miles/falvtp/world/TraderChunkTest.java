/*
 * Checks how TraderServer and its per-world and per-chunk stores keep traders bound to blocks.
 * Negative coordinates must land in the right chunk and survive an unload and load, an index entry
 * whose block data was removed is pruned on load, and a chunk is forgotten along with its last
 * trader. It also checks Workstation lookups by block type, item and name, and that both
 * interaction listeners pass an event to each capture feature in order until one cancels it.
 */
package sh.miles.falvtp.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.papermc.paper.math.Position;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.entity.CraftPlayer;
import org.bukkit.craftbukkit.entity.CraftVillager;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import sh.miles.falvtp.trader.FalvtpTrader;
import sh.miles.falvtp.trader.Trader;
import sh.miles.falvtp.utils.Option;
import sh.miles.falvtp.utils.Workstation;
import sh.miles.falvtp.world.capture.CaptureFeature;
import sh.miles.falvtp.world.listener.EntityInteractListener;
import sh.miles.falvtp.world.listener.WorkstationInteractListener;

/**
 * How chunks keep their traders, which blocks and items are workstations, and how capture features
 * share an interaction.
 */
class TraderChunkTest {
    private final World world = new Server().createWorld("world");
    private final TraderServer traders = new TraderServer(null);

    /**
     * Binds a new trader of the given profession to the block at x y z, taking its position from
     * the block location.
     */
    private void add(final int x, final int y, final int z, final Villager.Profession profession) {
        final Location location = new Location(world, x, y, z);
        traders.add(new BlockTrader(location, FalvtpTrader.create(Trader.at(world, Position.block(location)), profession)));
    }

    /**
     * Throws if no trader is stored at that block.
     */
    private Villager.Profession professionAt(final int x, final int y, final int z) {
        return traders.get(world.getBlockAt(x, y, z)).orElseThrow().trader().profession();
    }

    @Test
    void negativeCoordinatesKeepTheirOwnTradersInTheChunksData() {
        // x −17 and −18 both lie in chunk −2, since floor(−17 / 16) = floor(−1.06) = −2, and y −5
        // and 64 share a column. These three traders in one chunk must stay apart, and truncating
        // division would give chunk −1 instead.
        add(-17, -5, 3, Villager.Profession.LIBRARIAN);
        add(-17, 64, 3, Villager.Profession.FARMER);
        add(-18, -5, 3, Villager.Profession.MASON);
        final TraderWorld traderWorld = traders.world(world);
        // Unloading and loading chunk −2, 0 makes the traders come back from the chunk's stored
        // data, not from memory.
        traderWorld.unload(world.getChunkAt(-2, 0));
        traderWorld.load(world.getChunkAt(-2, 0));
        assertEquals(List.of(Villager.Profession.LIBRARIAN, Villager.Profession.FARMER, Villager.Profession.MASON),
                List.of(professionAt(-17, -5, 3), professionAt(-17, 64, 3), professionAt(-18, -5, 3)));
        // has answers only for the exact block; z 3 and z 4 are neighbouring blocks.
        assertTrue(traderWorld.has(-17, -5, 3));
        assertFalse(traderWorld.has(-17, -5, 4));
    }

    @Test
    void anIndexEntryWhoseDataIsGoneIsDropped() {
        add(3, 64, 3, Villager.Profession.LIBRARIAN);
        add(4, 64, 3, Villager.Profession.LIBRARIAN);
        final Block block = world.getBlockAt(3, 64, 3);
        // Deletes the stored data of the trader at 3 64 3 while the chunk's index still lists it.
        BlockTrader.remove(block);
        final TraderChunk chunk = TraderChunk.load(block.getChunk()).orElseThrow();
        // Loading finds the entry without data and drops it, leaving only the trader at 4 64 3; a
        // fresh load at 314 also gives 1.
        assertEquals(Option.none(), chunk.get(block));
        assertEquals(1, chunk.size());
        assertEquals(1, TraderChunk.load(block.getChunk()).orElseThrow().size());
    }

    @Test
    void aChunkIsForgottenWithItsLastTrader() {
        add(3, 64, 3, Villager.Profession.LIBRARIAN);
        add(4, 64, 3, Villager.Profession.LIBRARIAN);
        traders.remove(world.getBlockAt(3, 64, 3));
        // With one trader left, the chunk is still known.
        assertTrue(traders.world(world).chunk(0, 0) instanceof Option.Some);
        traders.remove(world.getBlockAt(4, 64, 3));
        // Removing the last trader forgets the chunk both in memory and in the chunk's stored
        // data.
        assertEquals(Option.none(), traders.world(world).chunk(0, 0));
        assertEquals(Option.none(), TraderChunk.load(world.getChunkAt(0, 0)));
    }

    @Test
    void workstationsAreKnownByBlockOfAnyCauldronFillAndByStampedItem() {
        // A water-filled cauldron counts as the leatherworker's station, not only an empty one.
        assertEquals(Workstation.LEATHERWORKER, Workstation.ofType(Material.WATER_CAULDRON.asBlockType()));
        assertNull(Workstation.ofType(Material.STONE.asBlockType()));
        // Items are recognised by the mark on the item that item() returns, so a plain lectern
        // item is not a workstation.
        assertEquals(Workstation.LIBRARIAN, Workstation.ofItem(Workstation.LIBRARIAN.item()));
        assertNull(Workstation.ofItem(new ItemStack(Material.LECTERN, 1)));
        // byName takes the id, and an unknown name gives null.
        assertEquals(Workstation.LIBRARIAN, Workstation.byName(Workstation.LIBRARIAN.id()));
        assertNull(Workstation.byName("baker"));
    }

    @Test
    void captureFeaturesShareAnInteractionUntilOneClaimsIt() {
        final List<String> seen = new ArrayList<>();
        final Player player = new CraftPlayer("Alex", new Location(world, 0, 64, 0));
        final Villager villager = new CraftVillager(new Location(world, 1, 64, 0), Villager.Profession.FARMER, Villager.Type.PLAINS, 1, true);
        final List<CaptureFeature> features = List.of(feature("passes", false, seen), feature("claims", true, seen),
                feature("later", false, seen));
        // The entity listener calls passes and then claims and stops there, so later never runs;
        // the workstation listener does the same, which gives passes, claims twice.
        new EntityInteractListener(features).onEntityInteract(new PlayerInteractAtEntityEvent(player, villager, EquipmentSlot.HAND));
        new WorkstationInteractListener(features).onWorkstationInteract(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK,
                ItemStack.empty(), world.getBlockAt(3, 64, 3), EquipmentSlot.HAND));
        assertEquals(List.of("passes", "claims", "passes", "claims"), seen);
    }

    /**
     * A feature that records its name in either callback and cancels the event when claims is
     * true, which is how it claims an interaction.
     */
    private static CaptureFeature feature(final String name, final boolean claims, final List<String> seen) {
        return new CaptureFeature() {
            @Override
            public void onInteract(final PlayerInteractAtEntityEvent event) {
                seen.add(name);
                event.setCancelled(claims);
            }

            @Override
            public void onTransform(final PlayerInteractEvent event) {
                seen.add(name);
                event.setCancelled(claims);
            }
        };
    }
}
