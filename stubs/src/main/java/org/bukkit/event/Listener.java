// Stand-in for the Paper server (stubs/): an object whose @EventHandler methods handle events.
package org.bukkit.event;

public interface Listener {
}
