// Stand-in for the Paper server (stubs/): a loot roll in progress: its parameters and its random source.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;
import java.util.random.RandomGenerator;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;

import org.jspecify.annotations.Nullable;

public final class LootContext {
    private final LootParams params;
    private final RandomGenerator random;

    private LootContext(LootParams params, RandomGenerator random) {
        this.params = params;
        this.random = random;
    }

    public RandomGenerator getRandom() {
        return random;
    }

    public ServerLevel getLevel() {
        return params.getLevel();
    }

    public <T> @Nullable T getOptionalParameter(ContextKey<T> key) {
        return params.getOptionalParameter(key);
    }

    public static final class Builder {
        private final LootParams params;

        public Builder(LootParams params) {
            this.params = params;
        }

        /** A named sequence draws from the level's own random of that name, the same in each run. */
        public LootContext create(Optional<String> randomSequence) {
            return new LootContext(params, randomSequence.<RandomGenerator>map(params.getLevel()::getRandomSequence)
                    .orElseGet(ThreadLocalRandom::current));
        }
    }
}
