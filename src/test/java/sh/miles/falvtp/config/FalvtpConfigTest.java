/*
 * Loads configs from YAML text through FalvtpConfig.load and checks each reader's fallback value.
 * A logger proxy records the path of every warning, so each test can check which keys warned and
 * which were accepted. The remaining tests cover HarvestCooldown on a server's clock, Messages
 * time formatting and empty templates, and the items SoulVialSettings creates.
 */
package sh.miles.falvtp.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.papermc.paper.datacomponent.DataComponentTypes;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.craftbukkit.entity.CraftVillager;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ItemType;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.yaml.snakeyaml.Yaml;

import sh.miles.falvtp.trader.TradeRules;

/**
 * The config readers' fallbacks, and the rules of the other config types.
 */
class FalvtpConfigTest {
    /** The paths warned about by the last load. */
    private final List<Object> warned = new ArrayList<>();
    /**
     * Every logger call returns null and is otherwise ignored, except warn. Its second argument is
     * taken as the varargs array, and that array's first element, the config path, is recorded.
     */
    private final Logger logger = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] {Logger.class},
            (proxy, method, args) -> {
                if (method.getName().equals("warn")) {
                    warned.add(((Object[]) args[1])[0]);
                }
                return null;
            });

    /**
     * Clears the record first, so assertWarned sees only this load's warnings. SnakeYAML turns the
     * text into the maps and lists that the section wraps.
     */
    private FalvtpConfig load(final String yaml) {
        warned.clear();
        return FalvtpConfig.load(new ConfigurationSection(new Yaml().load(yaml)), logger);
    }

    /**
     * Checks both directions: every path in warnedPaths must have warned, and no path in
     * acceptedPaths may have.
     */
    private void assertWarned(final List<String> warnedPaths, final List<String> acceptedPaths) {
        assertTrue(warned.containsAll(warnedPaths), warned::toString);
        assertTrue(acceptedPaths.stream().noneMatch(warned::contains), warned::toString);
    }

    @Test
    void wholeNumbersFallBackBelowTheirMinimumAndWhenDecimalOrTooLarge() {
        // max-per-day -1 is below its minimum and cooldown-ticks 1.5 is not whole, so they fall
        // back to 2 and 2400. An orb base of 3000000000 does not fit the int and falls back to 3,
        // while the long vial cooldown keeps the same number; a spread of 0 is allowed.
        final FalvtpConfig config = load("restock: {max-per-day: -1, cooldown-ticks: 1.5}\n"
                + "experience-orbs: {base: 3000000000, spread: 0}\nsoul-vial: {cooldown-ticks: 3000000000}");
        final TradeRules rules = config.trading();
        assertEquals(List.of(2, 2400L, 3, 0), List.of(rules.maxRestocksPerDay(), rules.restockCooldownTicks(), rules.orbBase(), rules.orbSpread()));
        assertEquals(3_000_000_000L, config.harvestCooldown().ticks());
        assertWarned(List.of("restock.max-per-day", "restock.cooldown-ticks", "experience-orbs.base"),
                List.of("experience-orbs.spread", "soul-vial.cooldown-ticks"));
    }

    @Test
    void booleansTextAndListsOfTextFallBackWhenOfAnotherShape() {
        // The quoted 'no' stays text rather than a boolean, so sneak-bypass falls back to true. A
        // numeric title and a lore list holding a number fall back too, while an empty list and a
        // real false are accepted without warning.
        final FalvtpConfig config = load("interact: {sneak-bypass: 'no'}\nworkstation-capture: {enabled: false}\n"
                + "menu: {title: 5}\nitem: {lore: [a, 1]}\nsoul-vial: {lore: []}");
        assertTrue(config.sneakBypass());
        assertFalse(config.workstationCaptureEnabled());
        assertEquals("<profession>", config.menuTitle());
        assertEquals(List.of(List.of(), List.of()), List.of(config.item().station().lore(), config.soulVial().lore()));
        assertWarned(List.of("interact.sneak-bypass", "menu.title", "item.lore"), List.of("workstation-capture.enabled", "soul-vial.lore"));
    }

    @Test
    void theBasicItemRefusesTraderTagsAndTheLevelUpScheduleMustFitTheLevels() {
        // The basic item carries no trader, so trader tags such as <level_name> and <profession:x>
        // make its name and lore fall back to the default basic look. The station name may use
        // <level>. A three-entry schedule does not fit the levels and falls back to the game's.
        final FalvtpConfig config = load("item: {name: 'Level <level>', basic: {name: '<level_name> x', lore: [a, '<profession:x>']}}\n"
                + "leveling: {experience: [10, 70, 150]}");
        assertEquals("Level <level>", config.item().station().name());
        assertEquals(WorkstationItemSettings.DEFAULT.basic(), config.item().basic());
        assertEquals(TradeRules.VANILLA.levelUpExperience(), config.trading().levelUpExperience());
        assertWarned(List.of("item.basic.name", "item.basic.lore", "leveling.experience"), List.of("item.name"));
        // A schedule that does not rise, 70 then 70, falls back to the game's 10, 70, 150, 250,
        // while any four rising values are kept.
        assertEquals(List.of(10, 70, 150, 250), load("leveling: {experience: [10, 70, 70, 250]}").trading().levelUpExperience());
        assertEquals(List.of(1, 2, 3, 4), load("leveling: {experience: [1, 2, 3, 4]}").trading().levelUpExperience());
        // An unclosed tag is not read as a tag, so this name is kept as written.
        assertEquals("<lvl> <level_name", load("item: {basic: {name: '<lvl> <level_name'}}").item().basic().name());
    }

    @Test
    void vialItemsModelsAndColoursFallBackOrTurnOff() {
        // Air and an unknown key both fall back to a potion.
        assertEquals(ItemType.POTION, load("soul-vial: {material: air}").soulVial().material());
        assertEquals(ItemType.POTION, load("soul-vial: {material: 'minecraft:nothing'}").soulVial().material());
        // An empty liquid colour turns the tint off without a warning. Below, a key that fails to
        // parse drops the model and an unread colour name falls back to the default colour, each
        // with a warning.
        final SoulVialSettings vial = load("soul-vial: {material: glass_bottle, item-model: 'my:vial', liquid-color: ''}").soulVial();
        assertEquals(List.of(Material.GLASS_BOTTLE.asItemType(), Key.key("my:vial")), List.of(vial.material(), vial.model()));
        assertNull(vial.liquid());
        assertWarned(List.of(), List.of("soul-vial.material", "soul-vial.item-model", "soul-vial.liquid-color"));
        final SoulVialSettings bad = load("soul-vial: {item-model: 'Bad Key', liquid-color: blue}").soulVial();
        assertNull(bad.model());
        assertEquals(Color.fromRGB(0x7FD8FF), bad.liquid());
        assertWarned(List.of("soul-vial.item-model", "soul-vial.liquid-color"), List.of());
    }

    @Test
    void protectionModesReadInAnyCaseAndSoundsFallBackOrTurnOff() {
        // Modes match in any case, so DROP and Protect both read, and an empty sound turns the
        // open sound off. The deny sound's bad key and negative volume fall back to
        // entity.villager.no and 1, while pitch 2 is kept.
        final FalvtpConfig config = load("protection: {fire: DROP, explosions: Protect}\n"
                + "sounds: {open: {sound: ''}, deny: {sound: 'Bad Key', volume: -1, pitch: 2}}");
        assertEquals(List.of(FalvtpConfig.Mode.DROP, FalvtpConfig.Mode.PROTECT),
                List.of(config.protection().fire(), config.protection().explosions()));
        assertNull(config.openSound());
        assertEquals(Sound.sound(Key.key("entity.villager.no"), Sound.Source.NEUTRAL, 1F, 2F), config.denySound());
        assertWarned(List.of("sounds.deny.sound", "sounds.deny.volume"), List.of("protection.fire", "protection.explosions", "sounds.deny.pitch"));
        // An unknown mode such as burn falls back to PROTECT with a warning.
        assertEquals(FalvtpConfig.Mode.PROTECT, load("protection: {fire: burn}").protection().fire());
        assertWarned(List.of("protection.fire"), List.of());
    }

    @Test
    void harvestCooldownCountsOnTheWorldsClockAndTakesAStampFromAnotherClockAsElapsed() {
        final Server server = new Server();
        final World world = server.createWorld("world");
        final Villager villager = new CraftVillager(new Location(world, 0, 64, 0), Villager.Profession.FARMER, Villager.Type.PLAINS, 1, true);
        // The cooldown is 100 ticks on the world's clock, so 40 ticks after start 60 remain. A
        // stamp of 10000, later than this clock has reached, is taken as from another clock, and
        // the villager counts as ready.
        final HarvestCooldown cooldown = new HarvestCooldown(100);
        assertTrue(cooldown.isReady(villager));
        cooldown.start(villager);
        server.tick(40);
        assertEquals(60, cooldown.remaining(villager));
        villager.getPersistentDataContainer().set(new NamespacedKey("falvtp", "last_harvest"), PersistentDataType.LONG, 10_000L);
        assertTrue(cooldown.isReady(villager));
    }

    @Test
    void messagesShowRoundedUpTimesAndAnEmptyTemplateSendsNothing() {
        // Times round up to whole seconds at 20 ticks each, so 21 ticks, 1.05 s, shows 2s. Zero
        // parts are dropped: 72000 ticks shows 1h, and 3723 s shows 1h 2m 3s.
        assertEquals(List.of("0s", "1s", "2s", "1h", "1h 2m 3s"),
                Stream.of(0L, 1L, 21L, 72_000L, 3723L * 20).map(Messages::formatTicks).toList());
        final List<String> shown = new ArrayList<>();
        final Audience player = new Audience() {
            @Override
            public void sendActionBar(final Component message) {
                shown.add(PlainTextComponentSerializer.plainText().serialize(message));
            }
        };
        // Every template except the second is empty, so harvestSuccess sends nothing. Only the
        // cooldown message, with 20 ticks shown as 1s, reaches the action bar.
        final Messages messages = new Messages("", "(<time>)", "", "", "", "", "", "");
        messages.harvestSuccess(player);
        messages.harvestCooldown(player, 20);
        assertEquals(List.of("(1s)"), shown);
    }

    @Test
    void theVialTintsOnlyItemsWithPotionContentsAndCannotBeDrunk() {
        // The default vial is a potion tinted with the liquid colour, with its potion contents
        // hidden from the tooltip and no consumable data, so it cannot be drunk.
        final ItemStack potion = SoulVialSettings.DEFAULT.create();
        assertEquals(Color.fromRGB(0x7FD8FF), potion.getData(DataComponentTypes.POTION_CONTENTS).customColor());
        assertTrue(potion.getData(DataComponentTypes.TOOLTIP_DISPLAY).hiddenComponents().contains(DataComponentTypes.POTION_CONTENTS));
        assertFalse(potion.hasData(DataComponentTypes.CONSUMABLE));
        // A glass bottle has no potion contents, so neither the tint nor the hidden tooltip entry
        // is added.
        final ItemStack bottle = new SoulVialSettings(Material.GLASS_BOTTLE.asItemType(), null, "x", false, List.of(),
                Color.fromRGB(1)).create();
        assertFalse(bottle.hasData(DataComponentTypes.POTION_CONTENTS) || bottle.hasData(DataComponentTypes.TOOLTIP_DISPLAY));
    }
}
