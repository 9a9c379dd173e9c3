package sh.miles.falvtp.config;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Villager;
import org.bukkit.persistence.PersistentDataType;

/**
 * Remembers, per villager, the game time of its last soul harvest and how long it must wait before
 * the next one.
 *
 * <p>A timestamp later than the world's current time counts as fully elapsed.
 */
public record HarvestCooldown(long ticks) {

    /**
     * 24,000 ticks is one Minecraft day, or 20 real minutes at 20 ticks per second.
     */
    public static final HarvestCooldown DEFAULT = new HarvestCooldown(24_000);

    private static final NamespacedKey LAST_HARVEST = new NamespacedKey("falvtp", "last_harvest");

    /** Whether this villager's cooldown has elapsed. */
    public boolean isReady(Villager villager) {
        return remaining(villager) == 0;
    }

    /** Ticks until this villager can be harvested again, or 0 when it can be right now. */
    public long remaining(Villager villager) {
        // A villager that was never harvested is ready at once.
        Long last = villager.getPersistentDataContainer().get(LAST_HARVEST, PersistentDataType.LONG);
        if (last == null) {
            return 0;
        }
        // Time is read from the villager's current world. Example: last 1,000, ticks 24,000, now
        // 5,000 gives 20,000 ticks remaining.
        long now = villager.getWorld().getGameTime();
        // Anything stamped after "now" came from another clock; treat it as elapsed.
        return last > now ? 0 : Math.max(0, last + ticks - now);
    }

    /** Records the current game time as this villager's last harvest. */
    public void start(Villager villager) {
        // The stamp uses the current world's game time, the same clock remaining() compares
        // against.
        villager.getPersistentDataContainer().set(LAST_HARVEST, PersistentDataType.LONG, villager.getWorld().getGameTime());
    }

}
