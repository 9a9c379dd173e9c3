// Stand-in for the Paper server (stubs/): a biome of the level, by its id.
package net.minecraft.world.level.biome;

public record Biome(String id) {
}
