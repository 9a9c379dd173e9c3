// Stand-in for the Paper server (stubs/): something that happened, handed to the listeners.
package org.bukkit.event;

import org.bukkit.Bukkit;

public abstract class Event {
    /** Calls the listeners; false when a cancellable event ends up cancelled. */
    public boolean callEvent() {
        Bukkit.getServer().getPluginManager().callEvent(this);
        return !(this instanceof Cancellable cancellable) || !cancellable.isCancelled();
    }

    public enum Result {
        DENY,
        DEFAULT,
        ALLOW
    }
}
