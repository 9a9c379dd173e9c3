/*
 * Turns the raw config.yml section into one immutable record of typed settings in a single pass.
 * load wraps the section in a Reader and asks it for each path. Every Reader method checks the
 * value's type and range, and on failure logs a warning through invalid and returns the fallback
 * it was given. Trading values fall back to TradeRules.VANILLA, other settings to the DEFAULT
 * constants of their records or to literals. A malformed value therefore never stops loading; the
 * shipped value takes its place.
 */
package sh.miles.falvtp.config;

import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Color;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemType;
import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

import sh.miles.falvtp.trader.FalvtpTrader;
import sh.miles.falvtp.trader.PriceControl;
import sh.miles.falvtp.trader.TradeRules;

/**
 * The plugin configuration, read once at startup from {@code config.yml}.
 *
 * <p>Every value is checked against its requirement; an invalid or missing value is replaced by its
 * default, and the substitution is logged.
 */
public record FalvtpConfig(TradeRules trading, boolean restockWorkHoursOnly, PriceControl priceControl,
                           boolean sneakBypass, @Nullable Sound openSound, @Nullable Sound denySound,
                           String menuTitle, WorkstationItemSettings item,
                           boolean soulVialEnabled, SoulVialSettings soulVial, HarvestCooldown harvestCooldown,
                           boolean workstationCaptureEnabled,
                           Messages messages, FalvtpConfig.Protection protection) {

    /** Builds the menu title for {@code trader}, resolving the trader tags. */
    public Component menuTitle(FalvtpTrader trader) {
        // The template is parsed on every call, so the stored text stays raw and each trader gets
        // its own profession and level substituted.
        return MiniMessage.miniMessage().deserialize(menuTitle,
                TraderTags.of(trader.profession(), trader.level()));
    }

    /** How a protection setting reacts: {@link #PROTECT} or {@link #DROP}. */
    public enum Mode {
        /**
         * Reader.mode matches the upper-cased config text against these constant names, so
         * renaming a constant changes which config words are accepted.
         */
        PROTECT,
        DROP
    }

    /** The settings of the {@code protection} section. */
    public record Protection(Mode fire, Mode explosions, boolean creativeDrops) {
        /**
         * Each protection key falls back to its own component here, so one bad key leaves the
         * other two as configured.
         */
        public static final Protection DEFAULT = new Protection(Mode.PROTECT, Mode.DROP, true);
    }

    /**
     * Reads and validates the server's config.yml, substituting each invalid value with the
     * shipped default.
     */
    public static FalvtpConfig load(ConfigurationSection root, Logger logger) {
        Reader r = new Reader(root, logger);
        // Each trading fallback comes from the vanilla rules, so a missing restock, leveling or
        // orb section reproduces those values.
        TradeRules v = TradeRules.VANILLA;
        // The minimum for each count and tick value is 0. A negative number is not clamped but
        // replaced by the vanilla value, with a warning.
        TradeRules trading = new TradeRules(
                r.integer("restock.max-per-day", v.maxRestocksPerDay(), 0),
                r.longValue("restock.cooldown-ticks", v.restockCooldownTicks(), 0),
                r.levelUpExperience("leveling.experience", v.levelUpExperience()),
                r.bool("experience-orbs.enabled", v.experienceOrbs()),
                r.integer("experience-orbs.base", v.orbBase(), 0),
                r.integer("experience-orbs.spread", v.orbSpread(), 0),
                r.integer("experience-orbs.level-up-bonus", v.levelUpOrbBonus(), 0));
        // Arguments must follow the record's component order. item.basic is read with plain and
        // plainLines, which reject trader tags, because createBasic resolves tags from the
        // workstation's profession with a level of -1.
        return new FalvtpConfig(
                trading,
                r.bool("restock.work-hours-only", true),
                r.bool("pricing.hero-of-the-village", true) ? PriceControl.HERO_OF_VILLAGE : PriceControl.NONE,
                r.bool("interact.sneak-bypass", true),
                r.sound("sounds.open", Key.key("entity.villager.trade")),
                r.sound("sounds.deny", Key.key("entity.villager.no")),
                r.string("menu.title", "<profession>"),
                new WorkstationItemSettings(
                        new WorkstationItemSettings.Look(
                                r.string("item.name", WorkstationItemSettings.DEFAULT.station().name()),
                                r.bool("item.glint", WorkstationItemSettings.DEFAULT.station().glint()),
                                r.strings("item.lore", WorkstationItemSettings.DEFAULT.station().lore())),
                        new WorkstationItemSettings.Look(
                                r.plain("item.basic.name", WorkstationItemSettings.DEFAULT.basic().name()),
                                r.bool("item.basic.glint", WorkstationItemSettings.DEFAULT.basic().glint()),
                                r.plainLines("item.basic.lore", WorkstationItemSettings.DEFAULT.basic().lore()))),
                r.bool("soul-vial.enabled", true),
                r.soulVial("soul-vial", SoulVialSettings.DEFAULT),
                new HarvestCooldown(r.longValue("soul-vial.cooldown-ticks", HarvestCooldown.DEFAULT.ticks(), 0)),
                r.bool("workstation-capture.enabled", true),
                new Messages(
                        r.string("messages.harvest-success", Messages.DEFAULT.harvestSuccess()),
                        r.string("messages.harvest-cooldown", Messages.DEFAULT.harvestCooldown()),
                        r.string("messages.harvest-ineligible", Messages.DEFAULT.harvestIneligible()),
                        r.string("messages.bind-success", Messages.DEFAULT.bindSuccess()),
                        r.string("messages.bind-occupied", Messages.DEFAULT.bindOccupied()),
                        r.string("messages.capture-success", Messages.DEFAULT.captureSuccess()),
                        r.string("messages.capture-mismatch", Messages.DEFAULT.captureMismatch()),
                        r.string("messages.capture-busy", Messages.DEFAULT.captureBusy())),
                new Protection(
                        r.mode("protection.fire", Protection.DEFAULT.fire()),
                        r.mode("protection.explosions", Protection.DEFAULT.explosions()),
                        r.bool("protection.creative-drops", Protection.DEFAULT.creativeDrops())));
    }

    /** Reads one config path, substituting the shipped value when it is missing or the wrong shape. */
    private record Reader(ConfigurationSection root, Logger logger) {

        /**
         * Accepts only an Integer at or above min. A Long, a decimal such as 2.5, or quoted text
         * such as "3" all fall back. For example, min 0 with -1 logs a warning and returns the
         * fallback.
         */
        int integer(String path, int fallback, int min) {
            Object value = root.get(path);
            if (value instanceof Integer number && number >= min) {
                return number;
            }
            return invalid(path, value, "a whole number >= " + min, fallback);
        }

        long longValue(String path, long fallback, long min) {
            Object value = root.get(path);
            // Accepts both Integer and Long, so values past int range still load. The Number cast
            // on the right of || runs only when the value passed one of the instanceof tests.
            if (!(value instanceof Integer) && !(value instanceof Long) || ((Number) value).longValue() < min) {
                return invalid(path, value, "a whole number >= " + min, fallback);
            }
            return ((Number) value).longValue();
        }

        boolean bool(String path, boolean fallback) {
            // Only a real YAML boolean counts; a quoted "true" is a String and falls back.
            return root.get(path) instanceof Boolean value ? value : invalid(path, root.get(path), "true or false", fallback);
        }

        String string(String path, String fallback) {
            return root.get(path) instanceof String value ? value : invalid(path, root.get(path), "text", fallback);
        }

        List<String> strings(String path, List<String> fallback) {
            var value = root.get(path);
            // One non-text element rejects the whole list. A missing path reads as null and also
            // falls back. The returned list is unmodifiable.
            if (value instanceof List<?> list && list.stream().allMatch(String.class::isInstance)) {
                return list.stream().map(String.class::cast).toList();
            }
            return invalid(path, value, "a list of text", fallback);
        }

        /** Like {@link #string}, but rejects text that uses the trader tags. */
        String plain(String path, String fallback) {
            // The tag check runs on whatever string returned, so text with a trader tag is swapped
            // for the fallback even after a valid read.
            String value = string(path, fallback);
            return TraderTags.mentions(value) ? invalid(path, value, "text without <profession>/<level>/<level_name>", fallback) : value;
        }

        List<String> plainLines(String path, List<String> fallback) {
            List<String> value = strings(path, fallback);
            // A single tagged line rejects every line, not just that one.
            return value.stream().anyMatch(TraderTags::mentions)
                    ? invalid(path, value, "lines without <profession>/<level>/<level_name>", fallback)
                    : value;
        }

        /** The schedule is read whole: it must match the fallback's length and be strictly ascending,
         * otherwise the whole fallback is used. */
        List<Integer> levelUpExperience(String path, List<Integer> fallback) {
            Object value = root.get(path);
            // For example, with a five-entry fallback, a four-entry list fails the size test. A
            // list that repeats a value, such as 70 twice, fails the ascending test. Both return
            // the fallback unchanged.
            if (value instanceof List<?> list
                    && list.size() == fallback.size()
                    && list.stream().allMatch(Integer.class::isInstance)) {
                // A typed copy is built because isStrictlyAscending takes a List<Integer>.
                var numbers = new ArrayList<Integer>(list.size());
                list.forEach(e -> numbers.add((Integer) e));
                if (TradeRules.isStrictlyAscending(numbers)) {
                    return numbers;
                }
            }
            return invalid(path, value, fallback.size() + " positive, strictly ascending whole numbers", fallback);
        }

        SoulVialSettings soulVial(String path, SoulVialSettings fallback) {
            // Each field falls back to the matching component of fallback. The exception is
            // item-model, which has no fallback and becomes null when it is blank or invalid.
            return new SoulVialSettings(
                    itemType(path + ".material", fallback.material()),
                    optionalKey(path + ".item-model"),
                    string(path + ".name", fallback.name()),
                    bool(path + ".glint", fallback.glint()),
                    strings(path + ".lore", fallback.lore()),
                    color(path + ".liquid-color", fallback.liquid()));
        }

        ItemType itemType(String path, ItemType fallback) {
            // The fallback's id is string's default, so a missing material resolves through the
            // registry just like configured text.
            String id = string(path, fallback.key().asString());
            @Nullable ItemType type = Key.parseable(id)
                    ? RegistryAccess.registryAccess().getRegistry(RegistryKey.ITEM).get(Key.key(id))
                    : null;
            // An unknown id makes the registry lookup return null. That case and AIR both end in
            // the fallback.
            return type != null && type != ItemType.AIR ? type
                    : invalid(path, id, "an item id like glass_bottle", fallback);
        }

        /** An optional namespaced key; empty text means none. */
        @Nullable Key optionalKey(String path) {
            // A missing path first logs through string, then reads as empty and gives null.
            String id = string(path, "");
            if (id.isEmpty()) {
                return null;
            }
            // An unparseable key logs a warning and returns null, the same result as leaving it
            // blank.
            return Key.parseable(id) ? Key.key(id) : invalid(path, id, "a namespaced key like myserver:soul_vial, or \"\"", null);
        }

        /** An optional hex colour; empty text means none. */
        @Nullable Color color(String path, @Nullable Color fallback) {
            // Blank text gives null even though fallback is non-null; fallback is used only when
            // the text fails to parse. For example, "#7FD8FF" becomes Color.fromRGB(0x7FD8FF).
            String hex = string(path, "");
            if (hex.isEmpty()) {
                return null;
            }
            @Nullable TextColor parsed = TextColor.fromHexString(hex);
            return parsed != null ? Color.fromRGB(parsed.value()) : invalid(path, hex, "a hex colour like #7FD8FF, or \"\"", fallback);
        }

        Mode mode(String path, Mode fallback) {
            if (root.get(path) instanceof String value) {
                try {
                    // Upper-casing with Locale.ROOT lets "drop", "Drop" and "DROP" all match
                    // without locale-specific case rules. Unknown words fall through to invalid.
                    return Mode.valueOf(value.toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException ignored) {
                }
            }
            return invalid(path, root.get(path), "protect or drop", fallback);
        }

        /** An empty key turns the cue off; a bad key keeps the default cue rather than going silent. */
        @Nullable Sound sound(String path, Key fallback) {
            // path names a section whose sound, volume and pitch keys sit side by side. Volume and
            // pitch are read only when a key is present.
            String key = string(path + ".sound", fallback.asString());
            if (key.isEmpty()) {
                return null;
            }
            float volume = (float) number(path + ".volume", 1.0);
            float pitch = (float) number(path + ".pitch", 1.0);
            // A bad key falls back to the default sound, keeping the configured volume and pitch.
            if (!Key.parseable(key)) {
                return invalid(path + ".sound", key, "a sound key like entity.villager.trade",
                        Sound.sound(fallback, Sound.Source.NEUTRAL, volume, pitch));
            }
            return Sound.sound(Key.key(key), Sound.Source.NEUTRAL, volume, pitch);
        }

        /**
         * Any Number type is accepted, so 0.5 and 2 both work. A negative or missing value falls
         * back to the caller's 1.0.
         */
        private double number(String path, double fallback) {
            Object value = root.get(path);
            if (value instanceof Number number && number.doubleValue() >= 0.0) {
                return number.doubleValue();
            }
            return invalid(path, value, "a number >= 0", fallback);
        }

        /**
         * Generic, so every reader can return its own fallback type directly. The warning prints
         * the rejected value, which is null for a missing path.
         */
        private <T> T invalid(String path, @Nullable Object value, String expected, T fallback) {
            logger.warn("config.yml '{}' is {} but should be {}; using {}", path, value, expected, fallback);
            return fallback;
        }

    }

}
