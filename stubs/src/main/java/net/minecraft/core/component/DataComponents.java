// Stand-in for the Paper server (stubs/): the components that the trade table's predicates ask for.
package net.minecraft.core.component;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.npc.villager.VillagerType;

public final class DataComponents {
    public static final DataComponentType<Holder<VillagerType>> VILLAGER_VARIANT = new DataComponentType<>("villager/variant");

    private DataComponents() {
    }
}
