/*
 * Holds the numbers that drive trader levelling, restocking and orb experience. The compact
 * constructor validates them so FalvtpTrader can index and compare them without further checks,
 * and VANILLA supplies a preset.
 */
package sh.miles.falvtp.trader;

import com.google.common.base.Preconditions;

import java.util.List;

public record TradeRules(int maxRestocksPerDay,
                         long restockCooldownTicks,
                         List<Integer> levelUpExperience,
                         boolean experienceOrbs,
                         int orbBase,
                         int orbSpread,
                         int levelUpOrbBonus) {
    /**
     * Two restocks a day with a 2400-tick cooldown, thresholds of 10, 70, 150 and 250 for levels 1
     * to 4, and orbs of 3 plus 0 to 3, with 5 more on a level-up.
     */
    public static final TradeRules VANILLA = new TradeRules(2, 2400L,
            List.of(10, 70, 150, 250), true, 3, 4, 5);

    public TradeRules {
        // Copied first, so later changes to the caller's list cannot alter the rules; List.copyOf
        // also rejects null entries.
        levelUpExperience = List.copyOf(levelUpExperience);
        Preconditions.checkArgument(levelUpExperience.size() == FalvtpTrader.MAX_LEVEL - 1,
                "levelUpExperience needs %s entries, got %s",
                FalvtpTrader.MAX_LEVEL - 1, levelUpExperience.size());
        Preconditions.checkArgument(isStrictlyAscending(levelUpExperience),
                "levelUpExperience must be positive and strictly ascending: %s", levelUpExperience);
        Preconditions.checkArgument(maxRestocksPerDay >= 0, "maxRestocksPerDay cannot be negative");
        Preconditions.checkArgument(restockCooldownTicks >= 0L, "restockCooldownTicks cannot be negative");
        Preconditions.checkArgument(orbBase >= 0 && orbSpread >= 0 && levelUpOrbBonus >= 0,
                "orb experience cannot be negative");
    }

    public int experienceToLevelUp(final int level) {
        // Level 1 reads the first entry, 10 in VANILLA; MAX_LEVEL and above give 0, and a level
        // below 1 throws.
        return level < FalvtpTrader.MAX_LEVEL ? this.levelUpExperience.get(level - 1) : 0;
    }

    public static boolean isStrictlyAscending(final List<Integer> values) {
        // Starting from 0 means the first value must also be positive.
        int previous = 0;
        for (final int value : values) {
            if (value <= previous) return false;
            previous = value;
        }

        return true;
    }
}
