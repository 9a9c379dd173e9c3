// Stand-in for the Paper server (stubs/): a villager and its server side, and the conversions of villager types and professions.
package org.bukkit.craftbukkit.entity;

import io.papermc.paper.registry.RegistryAccess;
import io.papermc.paper.registry.RegistryKey;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.entity.npc.villager.VillagerType;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.entity.Villager;

public class CraftVillager extends Villager {
    private final net.minecraft.world.entity.npc.villager.Villager handle = new net.minecraft.world.entity.npc.villager.Villager(this);

    /** A villager at {@code level} with the trades of each level up to it, as if it had levelled there. */
    public CraftVillager(Location location, Profession profession, Type type, int level, boolean adult) {
        super(location, profession, type, level, adult);
        for (int rolled = 1; rolled <= level; rolled++) {
            handle.updateTrades(((CraftWorld) location.getWorld()).getHandle(), rolled);
        }
    }

    public net.minecraft.world.entity.npc.villager.Villager getHandle() {
        return handle;
    }

    public static final class CraftType {
        private CraftType() {
        }

        public static VillagerType bukkitToMinecraft(Type type) {
            return new VillagerType(type.getKey().value());
        }

        public static Type minecraftHolderToBukkit(Holder<VillagerType> type) {
            return RegistryAccess.registryAccess().getRegistry(RegistryKey.VILLAGER_TYPE)
                    .get(NamespacedKey.minecraft(type.value().id()));
        }
    }

    public static final class CraftProfession {
        private CraftProfession() {
        }

        public static VillagerProfession bukkitToMinecraft(Profession profession) {
            return new VillagerProfession(profession.getKey().value());
        }
    }
}
