// Stand-in for the Paper server (stubs/): a villager with its profession, type, level, experience and
// its own merchant window.
package org.bukkit.entity;

import java.util.List;

import net.kyori.adventure.translation.Translatable;

import org.bukkit.Keyed;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;
import org.jspecify.annotations.Nullable;

public class Villager extends Entity {
    private final Merchant merchant = new Merchant(this);
    private final Profession profession;
    private final Type type;
    private final boolean adult;
    private final int level;
    private int experience;
    private int restocksToday;
    private @Nullable Entity leashHolder;

    protected Villager(Location location, Profession profession, Type type, int level, boolean adult) {
        super("villager", location);
        this.profession = profession;
        this.type = type;
        this.level = level;
        this.adult = adult;
    }

    public Profession getProfession() {
        return profession;
    }

    public Type getVillagerType() {
        return type;
    }

    public int getVillagerLevel() {
        return level;
    }

    public int getVillagerExperience() {
        return experience;
    }

    public void setVillagerExperience(int experience) {
        // Takes any value, negative ones too; Paper rejects a negative experience.
        this.experience = experience;
    }

    public int getRestocksToday() {
        return restocksToday;
    }

    public boolean isAdult() {
        return adult;
    }

    public List<MerchantRecipe> getRecipes() {
        return merchant.getRecipes();
    }

    public boolean isTrading() {
        return merchant.getTrader() != null;
    }

    /** The window this villager trades through; a real villager is its own merchant. */
    public Merchant merchant() {
        return merchant;
    }

    public boolean isLeashed() {
        return leashHolder != null;
    }

    public boolean setLeashHolder(@Nullable Entity holder) {
        // Accepts any holder and always returns true; Paper returns false for a dead holder.
        leashHolder = holder;
        return true;
    }

    @Override
    public double getHeight() {
        return adult ? 1.95 : 0.975;
    }

    public static final class Type implements Keyed {
        public static final Type DESERT = new Type("desert");
        public static final Type JUNGLE = new Type("jungle");
        public static final Type PLAINS = new Type("plains");
        public static final Type SAVANNA = new Type("savanna");
        public static final Type SNOW = new Type("snow");
        public static final Type SWAMP = new Type("swamp");
        public static final Type TAIGA = new Type("taiga");

        private final NamespacedKey key;

        private Type(String key) {
            this.key = NamespacedKey.minecraft(key);
        }

        @Override
        public NamespacedKey getKey() {
            return key;
        }
    }

    public static final class Profession implements Keyed, Translatable {
        public static final Profession NONE = new Profession("none");
        public static final Profession ARMORER = new Profession("armorer");
        public static final Profession BUTCHER = new Profession("butcher");
        public static final Profession CARTOGRAPHER = new Profession("cartographer");
        public static final Profession CLERIC = new Profession("cleric");
        public static final Profession FARMER = new Profession("farmer");
        public static final Profession FISHERMAN = new Profession("fisherman");
        public static final Profession FLETCHER = new Profession("fletcher");
        public static final Profession LEATHERWORKER = new Profession("leatherworker");
        public static final Profession LIBRARIAN = new Profession("librarian");
        public static final Profession MASON = new Profession("mason");
        public static final Profession NITWIT = new Profession("nitwit");
        public static final Profession SHEPHERD = new Profession("shepherd");
        public static final Profession TOOLSMITH = new Profession("toolsmith");
        public static final Profession WEAPONSMITH = new Profession("weaponsmith");

        private final NamespacedKey key;

        private Profession(String key) {
            this.key = NamespacedKey.minecraft(key);
        }

        @Override
        public NamespacedKey getKey() {
            return key;
        }

        @Override
        public String translationKey() {
            return "entity.minecraft.villager." + key.value();
        }
    }
}
