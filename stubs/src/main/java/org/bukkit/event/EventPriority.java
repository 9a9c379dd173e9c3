// Stand-in for the Paper server (stubs/): the order handlers run in, lowest first.
package org.bukkit.event;

public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
