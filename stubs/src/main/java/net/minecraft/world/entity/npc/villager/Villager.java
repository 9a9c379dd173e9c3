// Stand-in for the Paper server (stubs/): the server side of a villager: its restock clock, its components and its trade rolls.
package net.minecraft.world.entity.npc.villager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.item.trading.VillagerTrade;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import org.bukkit.Location;
import org.bukkit.craftbukkit.entity.CraftVillager;
import org.jspecify.annotations.Nullable;

/**
 * Of all component types, get answers only the villager variant, built from the Bukkit villager's
 * type; any other type gives null here, where the game returns whatever value the villager carries
 * for it.
 */
public class Villager {
    private final CraftVillager bukkit;
    private long lastRestockGameTime;

    public Villager(CraftVillager bukkit) {
        this.bukkit = bukkit;
    }

    public CraftVillager getBukkitEntity() {
        return bukkit;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<T> type) {
        return type == DataComponents.VILLAGER_VARIANT
                ? (T) new Holder<>(CraftVillager.CraftType.bukkitToMinecraft(bukkit.getVillagerType()))
                : null;
    }

    /** Adds the trades of its profession's set for {@code level}, drawn as the game draws them. */
    public void updateTrades(ServerLevel world, int level) {
        ResourceKey<TradeSet> key = CraftVillager.CraftProfession.bukkitToMinecraft(bukkit.getProfession()).getTrades(level);
        Optional<TradeSet> set = key == null ? Optional.empty() : world.registryAccess().lookupOrThrow(Registries.TRADE_SET).getOptional(key);
        if (set.isEmpty()) {
            return;
        }
        Location at = bukkit.getLocation();
        LootContext context = new LootContext.Builder(new LootParams.Builder(world)
                .withParameter(LootContextParams.ORIGIN, new Vec3(at.getX(), at.getY(), at.getZ()))
                .withParameter(LootContextParams.THIS_ENTITY, this)
                .create(LootContextParamSets.VILLAGER_TRADE)).create(set.get().randomSequence());
        List<Holder<VillagerTrade>> pool = new ArrayList<>(set.get().getTrades());
        for (int added = 0, count = set.get().calculateNumberOfTrades(context); added < count && !pool.isEmpty(); ) {
            int index = context.getRandom().nextInt(pool.size());
            MerchantOffer offer = pool.get(index).value().getOffer(context);
            if (!set.get().allowDuplicates() || offer == null) {
                pool.remove(index);
            }
            if (offer != null) {
                bukkit.merchant().offers().add(offer);
                added++;
            }
        }
    }
}
