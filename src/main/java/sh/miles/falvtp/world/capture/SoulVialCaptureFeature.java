/*
 * Lets a soul vial move a villager's trading onto a workstation block, in two steps. First,
 * sneak-right-clicking an adult villager that is not a nitwit, while holding a glass bottle, turns
 * one bottle into a marked vial and starts that villager's cooldown. Then, right-clicking an
 * unoccupied workstation block with a vial in the main hand uses up the vial. It also registers a
 * new BlockTrader, bound to that workstation's profession, in the shared TraderServer. Each
 * handler cancels its event once it takes the interaction, and the fan-out listeners stop at a
 * cancelled or denied event.
 */
package sh.miles.falvtp.world.capture;

import io.papermc.paper.math.Position;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import sh.miles.falvtp.config.FalvtpConfig;
import sh.miles.falvtp.config.HarvestCooldown;
import sh.miles.falvtp.config.Messages;
import sh.miles.falvtp.config.SoulVialSettings;
import sh.miles.falvtp.trader.FalvtpTrader;
import sh.miles.falvtp.trader.Trader;
import sh.miles.falvtp.utils.Option;
import sh.miles.falvtp.utils.SoulVial;
import sh.miles.falvtp.utils.Workstation;
import sh.miles.falvtp.world.BlockTrader;
import sh.miles.falvtp.world.TraderServer;

/**
 * Harvests a {@link SoulVial} from an adult villager with an empty glass bottle.
 *
 * <p>Harvesting is gated by a per-villager {@link HarvestCooldown}: once a villager has been
 * harvested it cannot be harvested again for the configured duration.
 */
public final class SoulVialCaptureFeature implements CaptureFeature {
    private final TraderServer server;
    private final SoulVialSettings settings;
    private final HarvestCooldown harvestCooldown;
    private final Messages messages;

    /**
     * Creates the feature backed by the live TraderServer so bound workstations register into world
     * storage.
     *
     * @param server the world-storage TraderServer
     * @param config the plugin configuration
     */
    public SoulVialCaptureFeature(final TraderServer server, final FalvtpConfig config) {
        this.server = server;
        this.settings = config.soulVial();
        this.harvestCooldown = config.harvestCooldown();
        this.messages = config.messages();
    }

    @Override
    public void onInteract(final PlayerInteractAtEntityEvent event) {
        if (!(event.getRightClicked() instanceof Villager villager)) return;
        final Player player = event.getPlayer();
        if (!player.isSneaking()) return;
        final PlayerInventory inventory = player.getInventory();
        final ItemStack item = inventory.getItem(event.getHand());
        if (item.getType() != Material.GLASS_BOTTLE) return;

        // The event is cancelled before the eligibility checks, so a refusal also stops the
        // villager's trade screen and stops the remaining capture features from running.
        event.setCancelled(true);
        if (!villager.isAdult() || villager.getProfession() == Villager.Profession.NITWIT) {
            messages.harvestIneligible(player);
            villager.getWorld().playSound(villager, Sound.ENTITY_VILLAGER_NO, SoundCategory.NEUTRAL, 1f, 1f);
            return;
        }
        // The cooldown is started only after a vial is handed out, so refused attempts never
        // extend or reset it.
        if (!harvestCooldown.isReady(villager)) {
            messages.harvestCooldown(player, harvestCooldown.remaining(villager));
            villager.getWorld().playSound(villager, Sound.ENTITY_VILLAGER_NO, SoundCategory.NEUTRAL, 1f, 1f);
            return;
        }

        final ItemStack vial = SoulVial.mark(settings.create());
        // With a stack of 3 bottles, one is removed, leaving 2, and the vial is given separately;
        // with a single bottle, the vial replaces it in the same hand slot.
        if (item.getAmount() > 1) {
            item.subtract();
            player.give(vial);
        } else {
            inventory.setItem(event.getHand(), vial);
        }
        harvestCooldown.start(villager);
        messages.harvestSuccess(player);
        villager.getWorld().playSound(villager, Sound.ENTITY_VILLAGER_HURT, SoundCategory.NEUTRAL, 1f, 1f);
    }

    @Override
    public void onTransform(final PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        final Block clicked = event.getClickedBlock();

        // Only main-hand right-clicks on blocks pass, so the off-hand repeat of the same click is
        // ignored; the pattern binds the clicked block's Workstation for the profession used
        // below.
        if (event.getHand() != EquipmentSlot.HAND
            || event.getAction() != Action.RIGHT_CLICK_BLOCK
            || player.getGameMode() == GameMode.SPECTATOR
            || !(Workstation.ofType(clicked.getType().asBlockType()) instanceof Workstation workstation)
        ) return;

        final ItemStack item = player.getInventory().getItemInMainHand();
        if (!SoulVial.isSoulVial(item)) return;

        // Cancelling also denies use of the clicked block, which stops
        // WorkstationInteractListener's loop and keeps the workstation's own block action from
        // running.
        event.setCancelled(true);
        final Location effects = clicked.getLocation().add(0.5, 1, 0.5);

        // A block that already has a trader is left unchanged and the vial stays in hand.
        if (server.get(clicked) instanceof Option.Some) {
            messages.bindOccupied(player);
            clicked.getWorld().playSound(effects, Sound.ENTITY_VILLAGER_NO, SoundCategory.NEUTRAL, 1f, 1f);
            clicked.getWorld().spawnParticle(Particle.ANGRY_VILLAGER, effects, 5);
            return;
        }

        // The vial is used up only after the occupancy check, so a refused bind costs nothing.
        item.subtract(); // Consume the vial.

        final Location location = clicked.getLocation();
        // The new trader comes from the workstation's profession and the block position, not from
        // any villager data.
        final Trader trader = Trader.at(location.getWorld(), Position.block(location));
        final FalvtpTrader falvtp = FalvtpTrader.create(trader, workstation.profession());
        server.add(new BlockTrader(location, falvtp));
        messages.bindSuccess(player, falvtp.profession());
        clicked.getWorld().playSound(effects, Sound.ENTITY_VILLAGER_CELEBRATE, SoundCategory.NEUTRAL, 1f, 1f);
        clicked.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, effects, 5);
    }
}
