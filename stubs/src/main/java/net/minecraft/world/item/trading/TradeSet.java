// Stand-in for the Paper server (stubs/): the trades of one profession at one level, and how many a villager draws; the sets are
// read from the stand-in's own trade table, trade_sets.txt.
package net.minecraft.world.item.trading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.npc.villager.VillagerType;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.level.storage.loot.predicates.LootItemEntityPropertyCondition;

import org.bukkit.Material;

/**
 * calculateNumberOfTrades ignores its context and returns the table's fixed count, and
 * allowDuplicates is always false for every set, whereas the game's sets can roll their count with
 * the loot context and may allow duplicates.
 */
public final class TradeSet {
    private final String name;
    private final List<Holder<VillagerTrade>> trades = new ArrayList<>();
    /** Like the game's sets, each draws two trades unless the table says otherwise. */
    private int amount = 2;

    private TradeSet(String name) {
        this.name = name;
    }

    public Optional<String> randomSequence() {
        return Optional.of("trade_set/" + name);
    }

    public List<Holder<VillagerTrade>> getTrades() {
        return List.copyOf(trades);
    }

    public int calculateNumberOfTrades(LootContext context) {
        return amount;
    }

    public boolean allowDuplicates() {
        return false;
    }

    /**
     * Reads the table: {@code PROFESSION LEVEL: draws N}, or {@code PROFESSION LEVEL: COST [+ COST] ->
     * RESULT MAX_USES XP PRICE_MULTIPLIER [VILLAGER_TYPE]}, each item as a count and an id.
     */
    public static Map<ResourceKey<TradeSet>, TradeSet> load() {
        Map<ResourceKey<TradeSet>, TradeSet> sets = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Objects.requireNonNull(TradeSet.class.getResourceAsStream("/trade_sets.txt")), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] head = line.substring(0, line.indexOf(':')).split(" ");
                String body = line.substring(line.indexOf(':') + 1).strip();
                TradeSet set = sets.computeIfAbsent(ResourceKey.create(Registries.TRADE_SET, head[0] + "/level_" + head[1]),
                        key -> new TradeSet(key.location()));
                if (body.startsWith("draws ")) {
                    set.amount = Integer.parseInt(body.substring("draws ".length()));
                } else {
                    set.trades.add(new Holder<>(trade(body)));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return sets;
    }

    private static VillagerTrade trade(String text) {
        String[] sides = text.split("->");
        String[] costs = sides[0].split("\\+");
        String[] gives = sides[1].strip().split(" ");
        // A trailing villager type limits the trade to villagers of that type.
        Optional<Holder<LootItemCondition>> predicate = gives.length > 5
                ? Optional.of(new Holder<>(new LootItemEntityPropertyCondition(Optional.of(new EntityPredicate(Map.of("components",
                        new TypedDataComponent<>(DataComponents.VILLAGER_VARIANT, new Holder<>(new VillagerType(gives[5])))))))))
                : Optional.empty();
        return new VillagerTrade(cost(costs[0]), costs.length > 1 ? Optional.of(cost(costs[1])) : Optional.empty(),
                new ItemStackTemplate(Material.valueOf(gives[1].toUpperCase()), Integer.parseInt(gives[0])),
                new Holder<>(Integer.parseInt(gives[2])), new Holder<>(Integer.parseInt(gives[3])),
                new Holder<>(Float.parseFloat(gives[4])), predicate, Optional.empty(), Optional.empty());
    }

    private static TradeCost cost(String text) {
        String[] parts = text.strip().split(" ");
        return new TradeCost(Material.valueOf(parts[1].toUpperCase()), Integer.parseInt(parts[0]));
    }
}
