// Stand-in for the Paper server (stubs/): a sound event by its key.
package org.bukkit;

public final class Sound implements Keyed {
    public static final Sound ENTITY_VILLAGER_NO = new Sound("entity.villager.no");
    public static final Sound ENTITY_VILLAGER_HURT = new Sound("entity.villager.hurt");
    public static final Sound ENTITY_VILLAGER_CELEBRATE = new Sound("entity.villager.celebrate");

    private final NamespacedKey key;

    public Sound(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }
}
