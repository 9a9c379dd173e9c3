// Stand-in for the Paper server (stubs/): runs tasks for an entity, or the retired callback once it is gone.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.jspecify.annotations.Nullable;

public final class EntityScheduler {
    private final Entity entity;

    public EntityScheduler(Entity entity) {
        this.entity = entity;
    }

    /** Runs the task on the next tick; returns null when the entity is already gone. */
    public @Nullable ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, @Nullable Runnable retired) {
        if (!entity.isValid()) {
            return null;
        }
        return Bukkit.getServer().schedule(plugin, 1, scheduled -> {
            if (entity.isValid()) {
                task.accept(scheduled);
            } else if (retired != null) {
                retired.run();
            }
        });
    }
}
