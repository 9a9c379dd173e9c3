// Stand-in for the Paper server (stubs/): a thing in a world, with an id that the console names it by.
package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {
    private final int id;
    private final UUID uuid = UUID.randomUUID();
    private final String kind;
    private final Location location;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final EntityScheduler scheduler = new EntityScheduler(this);
    private boolean removed;

    public Entity(String kind, Location location) {
        this.id = location.getWorld().getServer().nextEntityId();
        this.kind = kind;
        this.location = location.clone();
        location.getWorld().addEntity(this);
    }

    public int getEntityId() {
        return id;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Always 1.0 in this stub, whatever the entity, unlike Paper, where the height comes from the
     * entity's bounding box.
     */
    public double getHeight() {
        return 1.0;
    }

    public boolean isValid() {
        return !removed;
    }

    public void remove() {
        removed = true;
        getWorld().removeEntity(this);
        Server.print("[removed] " + this);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public EntityScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public String toString() {
        return kind + " " + id;
    }
}
