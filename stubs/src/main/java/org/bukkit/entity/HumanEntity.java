// Stand-in for the Paper server (stubs/): an entity that can have a window open.
package org.bukkit.entity;

import org.bukkit.Location;

public abstract class HumanEntity extends Entity {
    protected HumanEntity(String kind, Location location) {
        super(kind, location);
    }

    /** Closes the open window, if any, firing its close event. */
    public abstract void closeInventory();
}
