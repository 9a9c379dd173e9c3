// Stand-in for the Paper server (stubs/): a task waiting for its tick on the server's clock.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

public final class ScheduledTask {
    private final Plugin plugin;
    private final long due;
    private final Consumer<ScheduledTask> task;

    public ScheduledTask(Plugin plugin, long due, Consumer<ScheduledTask> task) {
        this.plugin = plugin;
        this.due = due;
        this.task = task;
    }

    public Plugin getOwningPlugin() {
        return plugin;
    }

    public long due() {
        return due;
    }

    public void run() {
        task.accept(this);
    }
}
