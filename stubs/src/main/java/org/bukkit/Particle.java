// Stand-in for the Paper server (stubs/): the particles that the plugin shows.
package org.bukkit;

public enum Particle {
    ANGRY_VILLAGER,
    HAPPY_VILLAGER,
    POOF
}
