/*
 * Captures a villager into a workstation item, storing its trading state in the item so that
 * BlockPlaceListener can restore it when the block is placed. The capture needs a sneaking
 * right-click with a workstation item, the item must not already hold a snapshot, the villager
 * must be an adult whose profession matches the workstation, and the villager must not be trading.
 * On success, one item becomes a captured item carrying the snapshot and the villager is removed.
 * The restock time is read through a VarHandle on the server-side villager class. Block
 * interaction is a no-op here.
 */
package sh.miles.falvtp.world.capture;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

import net.minecraft.world.entity.npc.villager.Villager;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.block.BlockType;
import org.bukkit.craftbukkit.entity.CraftVillager;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import sh.miles.falvtp.config.FalvtpConfig;
import sh.miles.falvtp.config.Messages;
import sh.miles.falvtp.config.WorkstationItemSettings;
import sh.miles.falvtp.trader.FalvtpTrader;
import sh.miles.falvtp.utils.Option;
import sh.miles.falvtp.utils.Workstation;

/**
 * Captures a villager into a profession-bound {@link Workstation}-backed item.
 */
public final class WorkstationCaptureFeature implements CaptureFeature {
    /**
     * This handle reads the server villager's private lastRestockGameTime field; privateLookupIn
     * grants private access, and a lookup failure surfaces as ExceptionInInitializerError when the
     * class loads.
     */
    private static final VarHandle LAST_RESTOCK_GAME_TIME;

    static {
        try {
            LAST_RESTOCK_GAME_TIME = MethodHandles.privateLookupIn(Villager.class, MethodHandles.lookup())
                .findVarHandle(Villager.class, "lastRestockGameTime", long.class);
        } catch (final ReflectiveOperationException exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    private final WorkstationItemSettings items;
    private final Messages messages;

    /**
     * Creates the feature.
     *
     * @param config the plugin configuration
     */
    public WorkstationCaptureFeature(final FalvtpConfig config) {
        this.items = config.item();
        this.messages = config.messages();
    }

    @Override
    public void onInteract(final PlayerInteractAtEntityEvent event) {
        if (!(event.getRightClicked() instanceof org.bukkit.entity.Villager villager)) return;

        final Player player = event.getPlayer();
        if (!player.isSneaking()) return;
        final PlayerInventory inventory = player.getInventory();
        final ItemStack item = inventory.getItem(event.getHand());
        final BlockType block = item.getType().asBlockType();
        if (block == null || !(Workstation.ofType(block) instanceof Workstation workstation)) return;

        // The event is cancelled before validation, so every refusal below still consumes the
        // click and ends the fan-out.
        event.setCancelled(true);

        // An item that already holds a snapshot is refused, so the villager stored in it is not
        // overwritten.
        if (FalvtpTrader.Snapshot.CODEC.tryRead(item.getPersistentDataContainer()) instanceof Option.Some) {
            messages.bindOccupied(player);
            deny(villager);
            return;
        }

        final org.bukkit.entity.Villager.Profession profession = villager.getProfession();
        // NONE and NITWIT have no workstation to match, so they are refused before the profession
        // comparison.
        if (!villager.isAdult() || profession == org.bukkit.entity.Villager.Profession.NONE
            || profession == org.bukkit.entity.Villager.Profession.NITWIT) {
            messages.harvestIneligible(player);
            deny(villager);
            return;
        }

        if (!profession.equals(workstation.profession())) {
            messages.captureMismatch(player, profession);
            deny(villager);
            return;
        }

        if (villager.isTrading()) {
            messages.captureBusy(player);
            deny(villager);
            return;
        }

        final FalvtpTrader.Snapshot snapshot = snapshot(villager);
        final ItemStack captured = items.create(workstation, snapshot);
        // The snapshot is written into the item's persistent data with the same codec that
        // BlockPlaceListener reads, which is what lets placement restore this villager rather than
        // create a fresh trader.
        captured.editPersistentDataContainer(host -> FalvtpTrader.Snapshot.CODEC.write(snapshot, host));

        // A stack of 4 keeps 3 and the captured item is given separately; a single item is
        // replaced in the same hand slot.
        if (item.getAmount() > 1) {
            item.subtract();
            player.give(captured);
        } else inventory.setItem(event.getHand(), captured);
        final Location effects = villager.getLocation().add(0, villager.getHeight() / 2, 0);
        villager.getWorld().playSound(villager, Sound.ENTITY_VILLAGER_CELEBRATE, SoundCategory.NEUTRAL, 1f, 1f);
        villager.getWorld().spawnParticle(Particle.POOF, effects, 10, 0.3, 0.5, 0.3, 0.02);

        // The leash is released before removal.
        if (villager.isLeashed()) villager.setLeashHolder(null);
        villager.remove();
        messages.captureSuccess(player, profession);
    }

    /**
     * Only the refusal sound is played here; each caller sends its own message first.
     */
    private static void deny(final org.bukkit.entity.Villager villager) {
        villager.getWorld().playSound(villager, Sound.ENTITY_VILLAGER_NO, SoundCategory.NEUTRAL, 1f, 1f);
    }

    @Override
    public void onTransform(final PlayerInteractEvent event) {
        // Block placement records the binding; this feature only captures entities.
    }

    /**
     * The level is clamped to the range from MIN_LEVEL to MAX_LEVEL, so a level outside it is
     * stored as the nearer bound. The CraftVillager cast exposes the server handle that the
     * VarHandle reads.
     */
    private static FalvtpTrader.Snapshot snapshot(final org.bukkit.entity.Villager villager) {
        final long lastRestockGameTime = (long) LAST_RESTOCK_GAME_TIME.get(
            ((CraftVillager) villager).getHandle());
        return new FalvtpTrader.Snapshot(
            villager.getVillagerType(),
            villager.getProfession(),
            Math.clamp(villager.getVillagerLevel(), FalvtpTrader.MIN_LEVEL, FalvtpTrader.MAX_LEVEL),
            villager.getVillagerExperience(),
            villager.getRecipes(),
            lastRestockGameTime,
            villager.getRestocksToday()
        );
    }
}
