// Stand-in for the Paper server (stubs/): a profession and its trade set for each level.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.trading.TradeSet;

import org.jspecify.annotations.Nullable;

public record VillagerProfession(String id) {
    /** Villagers without a profession and nitwits have no trades. */
    public @Nullable ResourceKey<TradeSet> getTrades(int level) {
        return id.equals("none") || id.equals("nitwit") ? null : ResourceKey.create(Registries.TRADE_SET, id + "/level_" + level);
    }
}
