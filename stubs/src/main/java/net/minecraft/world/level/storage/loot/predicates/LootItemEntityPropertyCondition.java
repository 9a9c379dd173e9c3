// Stand-in for the Paper server (stubs/): a condition on the entity that the roll is for.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.Optional;

import net.minecraft.advancements.predicates.entity.EntityPredicate;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public record LootItemEntityPropertyCondition(Optional<EntityPredicate> predicate) implements LootItemCondition {
    /** A predicate fails where the context has no entity. */
    @Override
    public boolean test(LootContext context) {
        Villager entity = context.getOptionalParameter(LootContextParams.THIS_ENTITY);
        return predicate.isEmpty() || entity != null && predicate.get().matches(entity);
    }
}
