// Stand-in for the Paper server (stubs/): the loot context parameters that trades read.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.phys.Vec3;

public final class LootContextParams {
    public static final ContextKey<Vec3> ORIGIN = new ContextKey<>("origin");
    public static final ContextKey<Villager> THIS_ENTITY = new ContextKey<>("this_entity");

    private LootContextParams() {
    }
}
