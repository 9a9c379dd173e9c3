// Stand-in for the Paper server (stubs/): conversion of biomes to the server side.
package org.bukkit.craftbukkit.block;

import net.minecraft.core.Holder;

import org.bukkit.block.Biome;

public final class CraftBiome {
    private CraftBiome() {
    }

    public static Holder<net.minecraft.world.level.biome.Biome> bukkitToMinecraftHolder(Biome biome) {
        return new Holder<>(new net.minecraft.world.level.biome.Biome(biome.getKey().value()));
    }
}
