// Stand-in for the Paper server (stubs/): runs tasks for a place in a world; the stand-in has one thread.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public final class RegionScheduler {
    private final Server server;

    public RegionScheduler(Server server) {
        this.server = server;
    }

    public ScheduledTask runDelayed(Plugin plugin, Location location, Consumer<ScheduledTask> task, long delayTicks) {
        return server.schedule(plugin, delayTicks, task);
    }
}
