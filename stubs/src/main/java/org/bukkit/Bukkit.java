// Stand-in for the Paper server (stubs/): static access to the running server.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import java.util.List;

import org.bukkit.inventory.Merchant;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /**
     * Overwrites any earlier server; Bukkit throws once one is set.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static Merchant createMerchant() {
        return new Merchant(null);
    }

    public static RegionScheduler getRegionScheduler() {
        return server.getRegionScheduler();
    }
}
