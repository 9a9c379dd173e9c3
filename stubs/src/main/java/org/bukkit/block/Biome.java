// Stand-in for the Paper server (stubs/): the biomes that decide a villager's type.
package org.bukkit.block;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/**
 * Only eight biomes exist here; the game's biome registry holds many more.
 */
public final class Biome implements Keyed {
    public static final Biome PLAINS = new Biome("plains");
    public static final Biome DESERT = new Biome("desert");
    public static final Biome BADLANDS = new Biome("badlands");
    public static final Biome JUNGLE = new Biome("jungle");
    public static final Biome SAVANNA = new Biome("savanna");
    public static final Biome SNOWY_PLAINS = new Biome("snowy_plains");
    public static final Biome SWAMP = new Biome("swamp");
    public static final Biome TAIGA = new Biome("taiga");

    private final NamespacedKey key;

    private Biome(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }
}
