// Stand-in for the Paper server (stubs/): the parameters of a loot roll: the level and what is known about the place.
package net.minecraft.world.level.storage.loot;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;

import org.jspecify.annotations.Nullable;

public final class LootParams {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> parameters;

    private LootParams(ServerLevel level, Map<ContextKey<?>, Object> parameters) {
        this.level = level;
        this.parameters = Map.copyOf(parameters);
    }

    public ServerLevel getLevel() {
        return level;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getOptionalParameter(ContextKey<T> key) {
        return (T) parameters.get(key);
    }

    public static final class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> parameters = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            parameters.put(key, value);
            return this;
        }

        /** Refuses parameters that the kind of context does not take. */
        public LootParams create(Set<ContextKey<?>> allowed) {
            Preconditions.checkArgument(allowed.containsAll(parameters.keySet()), "Parameters not allowed: %s", parameters.keySet());
            return new LootParams(level, parameters);
        }
    }
}
