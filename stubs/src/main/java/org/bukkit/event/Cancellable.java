// Stand-in for the Paper server (stubs/): an event whose outcome a listener can stop.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
