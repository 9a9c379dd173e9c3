// Stand-in for the Paper server (stubs/): a villager type, and the biomes that give it.
package net.minecraft.world.entity.npc.villager;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public record VillagerType(String id) {
    private static final Map<String, String> BY_BIOME = Map.of("desert", "desert", "badlands", "desert",
            "jungle", "jungle", "savanna", "savanna", "snowy_plains", "snow", "swamp", "swamp", "taiga", "taiga");

    /** Any other biome gives plains villagers. */
    public static Holder<VillagerType> byBiome(Holder<Biome> biome) {
        return new Holder<>(new VillagerType(BY_BIOME.getOrDefault(biome.value().id(), "plains")));
    }
}
