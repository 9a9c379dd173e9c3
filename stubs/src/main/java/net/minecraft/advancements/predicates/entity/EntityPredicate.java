// Stand-in for the Paper server (stubs/): what an entity must be: each part a component value it must carry.
package net.minecraft.advancements.predicates.entity;

import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.world.entity.npc.villager.Villager;

public final class EntityPredicate {
    private final Map<String, TypedDataComponent<?>> parts;

    public EntityPredicate(Map<String, TypedDataComponent<?>> parts) {
        this.parts = Map.copyOf(parts);
    }

    public boolean matches(Villager entity) {
        return parts.values().stream().allMatch(part -> Objects.equals(entity.get(part.type()), part.value()));
    }
}
